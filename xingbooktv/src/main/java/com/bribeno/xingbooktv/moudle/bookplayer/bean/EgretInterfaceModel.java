/*
 * Holds four interface names as public strings and has no logic.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.bean;

public class EgretInterfaceModel {

    public String egretInterfaceName;
    public String permitInterfaceName;
    public String eventInterfaceName;
    public String settingInterfaceName;

}
