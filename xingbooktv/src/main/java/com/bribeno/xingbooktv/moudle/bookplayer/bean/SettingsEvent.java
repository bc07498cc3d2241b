/*
 * Carries the player's auto-flip and voice flags. DorvetraSettingsManger fills it from stored JSON
 * with Gson.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.bean;

public class SettingsEvent {

    /**
     * Both flags start true. Gson keeps these initial values when the parsed JSON has no matching
     * key, because the class has a no-argument constructor.
     */
    private boolean autoFlip = true;
    private boolean voice = true;


    public void setAutoFlip(boolean autoFlip) {
        this.autoFlip = autoFlip;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }


    public boolean getAutoFlip() {
        return autoFlip;
    }

    public boolean getVoice() {
        return voice;
    }



    @Override
    public String toString() {
        return "event{" +
                "autoFlip=" + autoFlip +
                ", voice=" + voice +
                '}';
    }
}
