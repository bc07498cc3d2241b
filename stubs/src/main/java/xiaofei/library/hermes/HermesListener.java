// Stand-in for the Hermes IPC library: told when a connection is made.
package xiaofei.library.hermes;

public abstract class HermesListener {

    public abstract void onHermesConnected(Class<? extends HermesService> service);
}
