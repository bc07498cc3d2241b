// Stand-in for the Hermes IPC library: the service a Hermes connection binds to. Connections here
// stay in-process, so nothing binds to it.
package xiaofei.library.hermes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HermesService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
