/*
 * Orders AbsObject entries by getSortLetters(): equal letters tie, "@" sorts before everything and
 * "#" after everything, other letters use String.compareTo.
 */
package com.dalroro.healthy.utils;

import com.dalroro.healthy.bean.AbsObject;

import java.util.Comparator;

/**
 * 
 * <b>Description</b>： 拼音比较器 <br/>
 */
public class PinyinComparator<T> implements Comparator<AbsObject> {

    @Override
    public int compare(AbsObject o1, AbsObject o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
