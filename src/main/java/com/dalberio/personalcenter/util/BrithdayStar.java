/*
 * Maps a yyyy-MM-dd birthday to a star sign name.
 */
package com.dalberio.personalcenter.util;

/**
 * 根据生日(yyyy-MM-dd)计算星座
 */
public class BrithdayStar {
    // 每月中下一个星座开始的日子
    private static final int[] EDGES = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    public String getConstellations(String birthday) {
        String[] date = birthday.split("-");
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        // Before the month's edge day the sign is STARS[month-1], and from it STARS[month]. For
        // example, "2000-03-25" gives 25 >= 21, so STARS[3]; the 13th entry covers late December.
        return day < EDGES[month - 1] ? STARS[month - 1] : STARS[month];
    }
}
