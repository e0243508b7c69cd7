package com.alrerix.music7080.utils;

import com.alrerix.music7080.R;

/**
 * 이 클래스는 음악 재생 표시 아이콘을 관리한다.
 */
public enum NowPlayingImage {
    NP0(R.string.now_play_0, R.mipmap.np0, 0),
    NP1(R.string.now_play_1, R.mipmap.np1, 1),
    NP2(R.string.now_play_2, R.mipmap.np2, 2),
    NP3(R.string.now_play_3, R.mipmap.np3, 3),
    NP4(R.string.now_play_4, R.mipmap.np4, 4),
    NP5(R.string.now_play_5, R.mipmap.np5, 5),
    NP6(R.string.now_play_6, R.mipmap.np6, 6);

    /**
     * titleRes and iconRes are Android resource IDs. index runs 0 to 6 in declaration order, so it
     * equals ordinal() for every constant.
     */
    public final int titleRes;
    public final int iconRes;
    public final int index;

    /**
     * 음악 재생 표시 아이콘.
     * @param titleRes 음악 재생 표시 설명.
     * @param iconRes 음악 재생 아이콘.
     * @param index 음악 재생 인덱스.
     */
    NowPlayingImage(int titleRes, int iconRes, int index) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.index = index;
    }
}
