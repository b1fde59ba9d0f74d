/*
 * Builds fake loan notices for the home page marquee. Each string joins a fixed prefix, a random
 * three-digit entry from startPhone, four asterisks, four random digits, and a random amount with
 * a fixed suffix. One overload gives a single notice, the other a list of them, and main prints
 * ten.
 */
package com.xj.hb.ui.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 首页弹幕假数据
 */
public class FlipperDataSource {

    /**
     * Each notice picks one entry uniformly by index, so entries can be added or removed freely.
     * The array must stay non-empty, since nextInt(0) throws.
     */
    public static String[] startPhone = new String[]{"131", "134", "135", "136", "137", "138", "139", "151", "152", "153", "156", "170", "181", "186", "187"};

    public static String getMessage() {
        int length = startPhone.length;
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        builder.append("消息：");
        builder.append(startPhone[random.nextInt(length)]);
        builder.append("****");
        for (int i = 0; i < 4; i++) {
            builder.append(random.nextInt(10));
        }
        // The amount is a multiple of 100 from 0 to 29900: nextInt(300) returning 125 gives 12500.
        builder.append("成功借款").append(random.nextInt(300) * 100).append("元。");
        return builder.toString();
    }

    /**
     * Returns exactly `count` strings, in the same format as getMessage(). Zero or a negative
     * count gives an empty list.
     */
    public static List<String> getMessage(int count) {
        int length = startPhone.length;
        List<String> list = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Random random = new Random();
            StringBuilder builder = new StringBuilder();
            builder.append("消息：");
            builder.append(startPhone[random.nextInt(length)]);
            builder.append("****");
            for (int j = 0; j < 4; j++) {
                builder.append(random.nextInt(10));
            }
            builder.append("成功借款").append(random.nextInt(300) * 100).append("元。");
            list.add(builder.toString());
        }
        return list;
    }

    public static void main(String[] args) {
        List<String> message = getMessage(10);
        System.out.println(message);
    }
}
