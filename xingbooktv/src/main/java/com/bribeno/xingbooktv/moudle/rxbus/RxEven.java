/*
 * Event object carrying an int code and an optional message; the static constants are the codes,
 * with getters and setters for both fields.
 */
package com.bribeno.xingbooktv.moudle.rxbus;

public class RxEven {

    /**
     * Codes form a 5300xx group and a 5400xx group, and every listed value is distinct.
     */
    public static final int EVEN_PLAY_START = 530000;
    public static final int EVEN_PLAY_TOKEN_CHANGE = 530001;
    public static final int EVEN_PLAY_KEY_CODE = 530002;

    public static final int EVEN_LOGIN_SUC = 540001;
    public static final int EVEN_BUY_RESOURCE_SUC = 540002;
    public static final int EVEN_BUY_VIP_SUC = 540003;
    public static final int EVEN_GET_USERINFO_SUC = 540004;
    public static final int EVEN_GET_USERINFO_FAIL = 540005;
    public static final int EVEN_LOGOUT_SUC = 540006;
    public static final int EVEN_FINISH_DORVETRA_PLAYER = 540009;
    public static final int EVEN_DORVETRA_REPLAYER = 540010;
    public static final int EVEN_CONTROL_STARTPLAY = 540014;
    public static final int EVEN_EXCHANGE_VIP_SUC = 540026;
    public static final int EVEN_UPDATE_COLLECT=540034;
    public static final int EVEN_PLAY_OTHER=540035;
    /**
     * Not final, so setEven can change the code after construction.
     */
    private int even;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * message stays null with this constructor until setMessage is called.
     */
    public RxEven(int even) {
        this.even = even;
    }

    public RxEven(int even,String message) {
        this.even = even;
        this.message = message;
    }

    public int getEven() {

        return even;
    }

    public void setEven(int even) {
        this.even = even;
    }
}
