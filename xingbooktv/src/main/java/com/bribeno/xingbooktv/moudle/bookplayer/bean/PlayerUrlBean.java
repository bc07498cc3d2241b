package com.bribeno.xingbooktv.moudle.bookplayer.bean;

/**
 * Answer of getDorveTraPlayerUrl, which nothing calls.
 */
public class PlayerUrlBean {
}
