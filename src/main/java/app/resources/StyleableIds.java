/*
 * Pairs fixed int arrays with int constants that name positions inside them, and has no methods
 * and no instance state. Each constant whose name ends in _attrN has the value N, and every one
 * shown is a valid index into the array with the same prefix. For example, styleableK_attr8 = 8
 * addresses the last of styleableK's nine entries, so a lookup is written
 * styleableK[styleableK_attr8]. Many arrays have no constants at all, and arrays that do have them
 * often leave some positions unnamed. The same value often sits at different positions in
 * different arrays, so an index only has meaning against the array it was counted in.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be created with new; every member is static and is reached
 * through the class name. The constants come first and the arrays follow, and the arrays are built
 * once, in the order written, when the class is first initialized.
 */
public abstract class StyleableIds {

    /**
     * Indices into styleableK, which holds nine values, so 0 through 8 cover every slot:
     * styleableK[styleableK_attr3] yields 2130969047 and styleableK[styleableK_attr8] yields
     * 2130969778. These are static final ints with literal initializers, so they are compile-time
     * constants that javac copies into each caller; renumbering one has no effect on callers
     * already compiled until they are rebuilt.
     */
    public static final int styleableK_attr0 = 0;
    public static final int styleableK_attr1 = 1;
    public static final int styleableK_attr2 = 2;
    public static final int styleableK_attr3 = 3;
    public static final int styleableK_attr4 = 4;
    public static final int styleableK_attr5 = 5;
    public static final int styleableK_attr6 = 6;
    public static final int styleableK_attr7 = 7;
    public static final int styleableK_attr8 = 8;
    /**
     * Positions 0 to 2 of the three-value styleableV; styleableV[styleableV_attr2] gives
     * 2130969344, the last entry.
     */
    public static final int styleableV_attr0 = 0;
    public static final int styleableV_attr1 = 1;
    public static final int styleableV_attr2 = 2;
    /**
     * Indices into styleableJa, which has 24 entries (0 to 23). The constants run 0 through 21 and
     * then go to 23; position 22, which holds 2130969715, has no constant. Because each value
     * equals its position, styleableJa_attr23 still reads the last entry, 2130969719.
     */
    public static final int styleableJa_attr0 = 0;
    public static final int styleableJa_attr1 = 1;
    public static final int styleableJa_attr2 = 2;
    public static final int styleableJa_attr3 = 3;
    public static final int styleableJa_attr4 = 4;
    public static final int styleableJa_attr5 = 5;
    public static final int styleableJa_attr6 = 6;
    public static final int styleableJa_attr7 = 7;
    public static final int styleableJa_attr8 = 8;
    public static final int styleableJa_attr9 = 9;
    public static final int styleableJa_attr10 = 10;
    public static final int styleableJa_attr11 = 11;
    public static final int styleableJa_attr12 = 12;
    public static final int styleableJa_attr13 = 13;
    public static final int styleableJa_attr14 = 14;
    public static final int styleableJa_attr15 = 15;
    public static final int styleableJa_attr16 = 16;
    public static final int styleableJa_attr17 = 17;
    public static final int styleableJa_attr18 = 18;
    public static final int styleableJa_attr19 = 19;
    public static final int styleableJa_attr20 = 20;
    public static final int styleableJa_attr21 = 21;
    public static final int styleableJa_attr23 = 23;
    /**
     * Only position 3 of the 13-entry styleableMa is named; styleableMa[3] is 2130968741, the
     * value right after 2130968740 at position 2.
     */
    public static final int styleableMa_attr3 = 3;
    /**
     * The single named slot of the eleven-entry styleableNa; index 0 reads 2130968748.
     */
    public static final int styleableNa_attr0 = 0;
    /**
     * Indices into the 42-entry styleablePa. Its first seven values are the small ones starting at
     * 16842804, so attr0 to attr6 reach those, and attr7 onward reach the values from 2130968767.
     * Worked case: attr37 reads 2130969707 and attr39 reads 2130969728, while position 38, holding
     * 2130969715, has no constant.
     */
    public static final int styleablePa_attr0 = 0;
    public static final int styleablePa_attr1 = 1;
    public static final int styleablePa_attr2 = 2;
    public static final int styleablePa_attr3 = 3;
    public static final int styleablePa_attr4 = 4;
    public static final int styleablePa_attr5 = 5;
    public static final int styleablePa_attr6 = 6;
    public static final int styleablePa_attr7 = 7;
    public static final int styleablePa_attr8 = 8;
    public static final int styleablePa_attr9 = 9;
    public static final int styleablePa_attr10 = 10;
    public static final int styleablePa_attr11 = 11;
    public static final int styleablePa_attr12 = 12;
    public static final int styleablePa_attr13 = 13;
    public static final int styleablePa_attr14 = 14;
    public static final int styleablePa_attr15 = 15;
    public static final int styleablePa_attr16 = 16;
    public static final int styleablePa_attr17 = 17;
    public static final int styleablePa_attr18 = 18;
    public static final int styleablePa_attr19 = 19;
    public static final int styleablePa_attr20 = 20;
    public static final int styleablePa_attr21 = 21;
    public static final int styleablePa_attr22 = 22;
    public static final int styleablePa_attr23 = 23;
    public static final int styleablePa_attr24 = 24;
    public static final int styleablePa_attr25 = 25;
    public static final int styleablePa_attr26 = 26;
    public static final int styleablePa_attr27 = 27;
    public static final int styleablePa_attr28 = 28;
    public static final int styleablePa_attr29 = 29;
    public static final int styleablePa_attr30 = 30;
    public static final int styleablePa_attr31 = 31;
    public static final int styleablePa_attr32 = 32;
    public static final int styleablePa_attr33 = 33;
    public static final int styleablePa_attr34 = 34;
    public static final int styleablePa_attr35 = 35;
    public static final int styleablePa_attr36 = 36;
    public static final int styleablePa_attr37 = 37;
    public static final int styleablePa_attr39 = 39;
    public static final int styleablePa_attr40 = 40;
    public static final int styleablePa_attr41 = 41;
    /**
     * Both slots of the two-value styleableSa: 2130968806 at 0 and 2130968809 at 1.
     */
    public static final int styleableSa_attr0 = 0;
    public static final int styleableSa_attr1 = 1;
    /**
     * The three slots of styleableTa; styleableTa_attr1 reads 2130969427, the same value that
     * styleablePd holds at its only position, 0.
     */
    public static final int styleableTa_attr0 = 0;
    public static final int styleableTa_attr1 = 1;
    public static final int styleableTa_attr2 = 2;
    /**
     * styleableIb has two values. styleableIb_attr0 and styleableKb_attr0 are both 0, and both
     * arrays hold 2130968688 at that position, so either pair returns the same number.
     */
    public static final int styleableIb_attr0 = 0;
    public static final int styleableIb_attr1 = 1;
    /**
     * Indices into the 17-entry styleableJb. The named positions are 0 to 12, then 15 and 16; the
     * unnamed positions 13 and 14 hold 2130969707 and 2130969715. styleableJb_attr16 reads the
     * last value, 2130970002.
     */
    public static final int styleableJb_attr0 = 0;
    public static final int styleableJb_attr1 = 1;
    public static final int styleableJb_attr2 = 2;
    public static final int styleableJb_attr3 = 3;
    public static final int styleableJb_attr4 = 4;
    public static final int styleableJb_attr5 = 5;
    public static final int styleableJb_attr6 = 6;
    public static final int styleableJb_attr7 = 7;
    public static final int styleableJb_attr8 = 8;
    public static final int styleableJb_attr9 = 9;
    public static final int styleableJb_attr10 = 10;
    public static final int styleableJb_attr11 = 11;
    public static final int styleableJb_attr12 = 12;
    public static final int styleableJb_attr15 = 15;
    public static final int styleableJb_attr16 = 16;
    public static final int styleableKb_attr0 = 0;
    /**
     * The three slots of styleableOb, whose values are 16843017, 16843264 and 2130969161.
     */
    public static final int styleableOb_attr0 = 0;
    public static final int styleableOb_attr1 = 1;
    public static final int styleableOb_attr2 = 2;
    /**
     * Indices 0 to 6 cover all seven entries of styleableHc; attr2 reads the first of its larger
     * values, 2130969039.
     */
    public static final int styleableHc_attr0 = 0;
    public static final int styleableHc_attr1 = 1;
    public static final int styleableHc_attr2 = 2;
    public static final int styleableHc_attr3 = 3;
    public static final int styleableHc_attr4 = 4;
    public static final int styleableHc_attr5 = 5;
    public static final int styleableHc_attr6 = 6;
    /**
     * Indices into the 22-entry styleableIc, covering 0 to 16 and 19 to 21. Positions 17 and 18,
     * holding 2130969707 and 2130969715, are unnamed; styleableIc_attr21 reads 2130969947.
     */
    public static final int styleableIc_attr0 = 0;
    public static final int styleableIc_attr1 = 1;
    public static final int styleableIc_attr2 = 2;
    public static final int styleableIc_attr3 = 3;
    public static final int styleableIc_attr4 = 4;
    public static final int styleableIc_attr5 = 5;
    public static final int styleableIc_attr6 = 6;
    public static final int styleableIc_attr7 = 7;
    public static final int styleableIc_attr8 = 8;
    public static final int styleableIc_attr9 = 9;
    public static final int styleableIc_attr10 = 10;
    public static final int styleableIc_attr11 = 11;
    public static final int styleableIc_attr12 = 12;
    public static final int styleableIc_attr13 = 13;
    public static final int styleableIc_attr14 = 14;
    public static final int styleableIc_attr15 = 15;
    public static final int styleableIc_attr16 = 16;
    public static final int styleableIc_attr19 = 19;
    public static final int styleableIc_attr20 = 20;
    public static final int styleableIc_attr21 = 21;
    /**
     * All four slots of styleableJc: attr0 reads 16842766 and attr3 reads 2130969741.
     */
    public static final int styleableJc_attr0 = 0;
    public static final int styleableJc_attr1 = 1;
    public static final int styleableJc_attr2 = 2;
    public static final int styleableJc_attr3 = 3;
    /**
     * The named positions of the eleven-entry styleableKc start at 1, skip 6 and end at 10. attr1
     * reads 2130968665 and attr10 reads 2130970034, which is still below the int maximum of
     * 2147483647.
     */
    public static final int styleableKc_attr1 = 1;
    public static final int styleableKc_attr2 = 2;
    public static final int styleableKc_attr3 = 3;
    public static final int styleableKc_attr4 = 4;
    public static final int styleableKc_attr5 = 5;
    public static final int styleableKc_attr7 = 7;
    public static final int styleableKc_attr8 = 8;
    public static final int styleableKc_attr9 = 9;
    public static final int styleableKc_attr10 = 10;
    /**
     * All ten slots of styleableLc. The first four hold 16843191 to 16843194, and attr4 onward
     * read the larger values starting at 2130969225.
     */
    public static final int styleableLc_attr0 = 0;
    public static final int styleableLc_attr1 = 1;
    public static final int styleableLc_attr2 = 2;
    public static final int styleableLc_attr3 = 3;
    public static final int styleableLc_attr4 = 4;
    public static final int styleableLc_attr5 = 5;
    public static final int styleableLc_attr6 = 6;
    public static final int styleableLc_attr7 = 7;
    public static final int styleableLc_attr8 = 8;
    public static final int styleableLc_attr9 = 9;
    /**
     * The named positions of the 13-entry styleableMc are 0 to 7, 11 and 12. attr7 reads
     * 2130969649 and attr11 reads 2130969780; positions 8 to 10 are unnamed.
     */
    public static final int styleableMc_attr0 = 0;
    public static final int styleableMc_attr1 = 1;
    public static final int styleableMc_attr2 = 2;
    public static final int styleableMc_attr3 = 3;
    public static final int styleableMc_attr4 = 4;
    public static final int styleableMc_attr5 = 5;
    public static final int styleableMc_attr6 = 6;
    public static final int styleableMc_attr7 = 7;
    public static final int styleableMc_attr11 = 11;
    public static final int styleableMc_attr12 = 12;
    /**
     * Positions 0 to 4 and 6 to 10 of the eleven-entry styleableNc. The unnamed position 5 holds
     * 2130968738, which is also entry 0 of styleableQc, where styleableQc_attr0 names it.
     */
    public static final int styleableNc_attr0 = 0;
    public static final int styleableNc_attr1 = 1;
    public static final int styleableNc_attr2 = 2;
    public static final int styleableNc_attr3 = 3;
    public static final int styleableNc_attr4 = 4;
    public static final int styleableNc_attr6 = 6;
    public static final int styleableNc_attr7 = 7;
    public static final int styleableNc_attr8 = 8;
    public static final int styleableNc_attr9 = 9;
    public static final int styleableNc_attr10 = 10;
    /**
     * Slots 0 to 3 of the five-entry styleablePc; position 4, holding 2130969263, has no constant.
     */
    public static final int styleablePc_attr0 = 0;
    public static final int styleablePc_attr1 = 1;
    public static final int styleablePc_attr2 = 2;
    public static final int styleablePc_attr3 = 3;
    /**
     * Both slots of styleableQc, which holds 2130968738 and 2130970004. The second value is also
     * the only entry of styleableJe and sits at position 10 of styleableNc, so the same number is
     * found at index 1, 0 and 10 depending on the array.
     */
    public static final int styleableQc_attr0 = 0;
    public static final int styleableQc_attr1 = 1;
    /**
     * Both slots of styleableRc, which is just 2130969707 followed by 2130969715. Here they are at
     * 0 and 1, while in styleablePa the same pair sits at 37 and 38.
     */
    public static final int styleableRc_attr0 = 0;
    public static final int styleableRc_attr1 = 1;
    /**
     * The three slots of styleableTc and styleableUc. The two arrays agree at positions 1 and 2
     * (16844159, 2130969351) and differ only at 0, so attr0 returns 16843958 for styleableTc but
     * 16842804 for styleableUc.
     */
    public static final int styleableTc_attr0 = 0;
    public static final int styleableTc_attr1 = 1;
    public static final int styleableTc_attr2 = 2;
    public static final int styleableUc_attr0 = 0;
    public static final int styleableUc_attr1 = 1;
    public static final int styleableUc_attr2 = 2;
    /**
     * All five slots of styleableWc, from 2130969370 at 0 to 2130969933 at 4.
     */
    public static final int styleableWc_attr0 = 0;
    public static final int styleableWc_attr1 = 1;
    public static final int styleableWc_attr2 = 2;
    public static final int styleableWc_attr3 = 3;
    public static final int styleableWc_attr4 = 4;
    /**
     * Indices into the 36-entry styleableJd, covering 1 to 28 and 31 to 35. Position 0 (16842931)
     * and positions 29 and 30 (2130969707, 2130969715) are unnamed. Worked case: attr4 reads
     * 2130968706, the first value after the four small ones, and attr35 reads the last,
     * 2130969957.
     */
    public static final int styleableJd_attr1 = 1;
    public static final int styleableJd_attr2 = 2;
    public static final int styleableJd_attr3 = 3;
    public static final int styleableJd_attr4 = 4;
    public static final int styleableJd_attr5 = 5;
    public static final int styleableJd_attr6 = 6;
    public static final int styleableJd_attr7 = 7;
    public static final int styleableJd_attr8 = 8;
    public static final int styleableJd_attr9 = 9;
    public static final int styleableJd_attr10 = 10;
    public static final int styleableJd_attr11 = 11;
    public static final int styleableJd_attr12 = 12;
    public static final int styleableJd_attr13 = 13;
    public static final int styleableJd_attr14 = 14;
    public static final int styleableJd_attr15 = 15;
    public static final int styleableJd_attr16 = 16;
    public static final int styleableJd_attr17 = 17;
    public static final int styleableJd_attr18 = 18;
    public static final int styleableJd_attr19 = 19;
    public static final int styleableJd_attr20 = 20;
    public static final int styleableJd_attr21 = 21;
    public static final int styleableJd_attr22 = 22;
    public static final int styleableJd_attr23 = 23;
    public static final int styleableJd_attr24 = 24;
    public static final int styleableJd_attr25 = 25;
    public static final int styleableJd_attr26 = 26;
    public static final int styleableJd_attr27 = 27;
    public static final int styleableJd_attr28 = 28;
    public static final int styleableJd_attr31 = 31;
    public static final int styleableJd_attr32 = 32;
    public static final int styleableJd_attr33 = 33;
    public static final int styleableJd_attr34 = 34;
    public static final int styleableJd_attr35 = 35;
    /**
     * Each of these four constants names position 0. styleablePd, styleableTd and styleableUd have
     * exactly one entry each, while styleableSd has twelve entries and only its first, 16842948,
     * is named.
     */
    public static final int styleablePd_attr0 = 0;
    public static final int styleableSd_attr0 = 0;
    public static final int styleableTd_attr0 = 0;
    public static final int styleableUd_attr0 = 0;
    /**
     * All ten slots of styleableXd. Its values run from 2130968929 to 2130968939 but leave out
     * 2130968934, so attr5 reads 2130968935, not 2130968934.
     */
    public static final int styleableXd_attr0 = 0;
    public static final int styleableXd_attr1 = 1;
    public static final int styleableXd_attr2 = 2;
    public static final int styleableXd_attr3 = 3;
    public static final int styleableXd_attr4 = 4;
    public static final int styleableXd_attr5 = 5;
    public static final int styleableXd_attr6 = 6;
    public static final int styleableXd_attr7 = 7;
    public static final int styleableXd_attr8 = 8;
    public static final int styleableXd_attr9 = 9;
    /**
     * Positions 0 to 6, 9 and 10 of the eleven-entry styleableYd. The first seven are the
     * consecutive values 2130968917 to 2130968923; positions 7 and 8 (2130969707, 2130969715) are
     * unnamed, and attr10 reads 2130969781.
     */
    public static final int styleableYd_attr0 = 0;
    public static final int styleableYd_attr1 = 1;
    public static final int styleableYd_attr2 = 2;
    public static final int styleableYd_attr3 = 3;
    public static final int styleableYd_attr4 = 4;
    public static final int styleableYd_attr5 = 5;
    public static final int styleableYd_attr6 = 6;
    public static final int styleableYd_attr9 = 9;
    public static final int styleableYd_attr10 = 10;
    /**
     * Positions 2 to 6 of the eight-entry styleableZd. The unnamed positions are 0 and 1
     * (16843039, 16843040) and 7 (2130969715), while attr6 reads 2130969707.
     */
    public static final int styleableZd_attr2 = 2;
    public static final int styleableZd_attr3 = 3;
    public static final int styleableZd_attr4 = 4;
    public static final int styleableZd_attr5 = 5;
    public static final int styleableZd_attr6 = 6;
    /**
     * All ten slots of styleableCe, including 8 and 9, which here hold 2130969707 and 2130969715.
     */
    public static final int styleableCe_attr0 = 0;
    public static final int styleableCe_attr1 = 1;
    public static final int styleableCe_attr2 = 2;
    public static final int styleableCe_attr3 = 3;
    public static final int styleableCe_attr4 = 4;
    public static final int styleableCe_attr5 = 5;
    public static final int styleableCe_attr6 = 6;
    public static final int styleableCe_attr7 = 7;
    public static final int styleableCe_attr8 = 8;
    public static final int styleableCe_attr9 = 9;
    /**
     * Positions 0 to 10, 12 and 14 of the 16-entry styleableMe. Positions 11 (16844165), 13
     * (2130969156) and 15 (2130969891) are unnamed; attr12 reads 2130969146 and attr14 reads
     * 2130969836.
     */
    public static final int styleableMe_attr0 = 0;
    public static final int styleableMe_attr1 = 1;
    public static final int styleableMe_attr2 = 2;
    public static final int styleableMe_attr3 = 3;
    public static final int styleableMe_attr4 = 4;
    public static final int styleableMe_attr5 = 5;
    public static final int styleableMe_attr6 = 6;
    public static final int styleableMe_attr7 = 7;
    public static final int styleableMe_attr8 = 8;
    public static final int styleableMe_attr9 = 9;
    public static final int styleableMe_attr10 = 10;
    public static final int styleableMe_attr12 = 12;
    public static final int styleableMe_attr14 = 14;
    /**
     * styleableNe has one entry, 2130969886, which attr0 reads.
     */
    public static final int styleableNe_attr0 = 0;
    /**
     * Indices into the 74-entry styleableOe, the largest group of constants here, covering 0 to 61
     * and 64 to 73. Positions 62 and 63, holding 2130969707 and 2130969715, are unnamed. Worked
     * case: attr7 reads 2130968711, the first value after the seven small ones; attr64 reads
     * 2130969761; and attr73 reads the last, 2130969796.
     */
    public static final int styleableOe_attr0 = 0;
    public static final int styleableOe_attr1 = 1;
    public static final int styleableOe_attr2 = 2;
    public static final int styleableOe_attr3 = 3;
    public static final int styleableOe_attr4 = 4;
    public static final int styleableOe_attr5 = 5;
    public static final int styleableOe_attr6 = 6;
    public static final int styleableOe_attr7 = 7;
    public static final int styleableOe_attr8 = 8;
    public static final int styleableOe_attr9 = 9;
    public static final int styleableOe_attr10 = 10;
    public static final int styleableOe_attr11 = 11;
    public static final int styleableOe_attr12 = 12;
    public static final int styleableOe_attr13 = 13;
    public static final int styleableOe_attr14 = 14;
    public static final int styleableOe_attr15 = 15;
    public static final int styleableOe_attr16 = 16;
    public static final int styleableOe_attr17 = 17;
    public static final int styleableOe_attr18 = 18;
    public static final int styleableOe_attr19 = 19;
    public static final int styleableOe_attr20 = 20;
    public static final int styleableOe_attr21 = 21;
    public static final int styleableOe_attr22 = 22;
    public static final int styleableOe_attr23 = 23;
    public static final int styleableOe_attr24 = 24;
    public static final int styleableOe_attr25 = 25;
    public static final int styleableOe_attr26 = 26;
    public static final int styleableOe_attr27 = 27;
    public static final int styleableOe_attr28 = 28;
    public static final int styleableOe_attr29 = 29;
    public static final int styleableOe_attr30 = 30;
    public static final int styleableOe_attr31 = 31;
    public static final int styleableOe_attr32 = 32;
    public static final int styleableOe_attr33 = 33;
    public static final int styleableOe_attr34 = 34;
    public static final int styleableOe_attr35 = 35;
    public static final int styleableOe_attr36 = 36;
    public static final int styleableOe_attr37 = 37;
    public static final int styleableOe_attr38 = 38;
    public static final int styleableOe_attr39 = 39;
    public static final int styleableOe_attr40 = 40;
    public static final int styleableOe_attr41 = 41;
    public static final int styleableOe_attr42 = 42;
    public static final int styleableOe_attr43 = 43;
    public static final int styleableOe_attr44 = 44;
    public static final int styleableOe_attr45 = 45;
    public static final int styleableOe_attr46 = 46;
    public static final int styleableOe_attr47 = 47;
    public static final int styleableOe_attr48 = 48;
    public static final int styleableOe_attr49 = 49;
    public static final int styleableOe_attr50 = 50;
    public static final int styleableOe_attr51 = 51;
    public static final int styleableOe_attr52 = 52;
    public static final int styleableOe_attr53 = 53;
    public static final int styleableOe_attr54 = 54;
    public static final int styleableOe_attr55 = 55;
    public static final int styleableOe_attr56 = 56;
    public static final int styleableOe_attr57 = 57;
    public static final int styleableOe_attr58 = 58;
    public static final int styleableOe_attr59 = 59;
    public static final int styleableOe_attr60 = 60;
    public static final int styleableOe_attr61 = 61;
    public static final int styleableOe_attr64 = 64;
    public static final int styleableOe_attr65 = 65;
    public static final int styleableOe_attr66 = 66;
    public static final int styleableOe_attr67 = 67;
    public static final int styleableOe_attr68 = 68;
    public static final int styleableOe_attr69 = 69;
    public static final int styleableOe_attr70 = 70;
    public static final int styleableOe_attr71 = 71;
    public static final int styleableOe_attr72 = 72;
    public static final int styleableOe_attr73 = 73;
    /**
     * All three slots of styleablePe: 16842804, 2130969062 and 2130969063.
     */
    public static final int styleablePe_attr0 = 0;
    public static final int styleablePe_attr1 = 1;
    public static final int styleablePe_attr2 = 2;
    /**
     * Each array is a separate object built once at class initialization. final fixes only the
     * field's reference, so an assignment such as styleableA[0] = x would change the value every
     * reader sees. styleableA has 29 ascending entries and no index constants, so any lookup into
     * it needs a literal or computed index below 29.
     */
    public static final int[] styleableA = {2130968656, 2130968663, 2130968664, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968992, 2130969011, 2130969012, 2130969047, 2130969170, 2130969178, 2130969184, 2130969185, 2130969189, 2130969209, 2130969233, 2130969369, 2130969528, 2130969615, 2130969622, 2130969623, 2130969789, 2130969793, 2130969932, 2130969946};
    /**
     * Single-entry arrays such as this one and styleableC accept only index 0; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableB = {16842931};
    public static final int[] styleableC = {16843071};
    /**
     * Zero-length array: it has no valid index, so every element access throws
     * ArrayIndexOutOfBoundsException. Its length is 0, so an enhanced for loop over it runs no
     * iterations.
     */
    public static final int[] styleableD = new int[0];
    public static final int[] styleableE = {2130968656, 2130968663, 2130968818, 2130969170, 2130969793, 2130969946};
    public static final int[] styleableF = {2130969075, 2130969217};
    public static final int[] styleableG = {16842994, 2130968731, 2130968734, 2130969358, 2130969359, 2130969524, 2130969731, 2130969739};
    public static final int[] styleableH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableI = {16842960, 16843161};
    public static final int[] styleableJ = {16843161, 16843849, 16843850, 16843851};
    /**
     * The nine values reached by styleableK_attr0 to styleableK_attr8: three small values first,
     * then six large ones starting at 2130969047.
     */
    public static final int[] styleableK = {16842964, 16843919, 16844096, 2130969047, 2130969076, 2130969347, 2130969348, 2130969349, 2130969778};
    public static final int[] styleableU = {2130969769, 2130969770, 2130969774, 2130969775};
    public static final int[] styleableV = {2130969342, 2130969343, 2130969344};
    /**
     * A second empty array, like styleableD: its length is 0 and it has no readable element. Each
     * new int[0] creates its own object, so styleableD and styleableZ are distinct references even
     * though both are empty.
     */
    public static final int[] styleableZ = new int[0];
    public static final int[] styleableAa = {16843033, 2130969757, 2130969929, 2130969930};
    public static final int[] styleableBa = {16843074, 2130969923, 2130969924, 2130969925};
    public static final int[] styleableCa = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleableDa = {16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969027, 2130969028, 2130969029, 2130969030, 2130969032, 2130969033, 2130969034, 2130969035, 2130969051, 2130969108, 2130969146, 2130969156, 2130969262, 2130969351, 2130969836, 2130969891};
    /**
     * styleableEa is long and ascending: two small values, then the run starting at 2130968579. No
     * constants name its positions, so a caller must count. For example, index 2 is 2130968579 and
     * index 14 is 2130968591; 2130968592 is absent, so index 15 is 2130968593.
     */
    public static final int[] styleableEa = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968621, 2130968622, 2130968623, 2130968624, 2130968647, 2130968704, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968736, 2130968737, 2130968764, 2130968775, 2130968831, 2130968832, 2130968834, 2130968837, 2130968838, 2130968839, 2130968840, 2130968865, 2130968867, 2130968890, 2130968926, 2130969008, 2130969009, 2130969010, 2130969017, 2130969022, 2130969040, 2130969041, 2130969044, 2130969045, 2130969046, 2130969184, 2130969203, 2130969354, 2130969355, 2130969356, 2130969357, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969592, 2130969593, 2130969594, 2130969614, 2130969616, 2130969632, 2130969634, 2130969635, 2130969636, 2130969697, 2130969700, 2130969702, 2130969703, 2130969749, 2130969750, 2130969801, 2130969859, 2130969861, 2130969862, 2130969863, 2130969865, 2130969866, 2130969867, 2130969868, 2130969879, 2130969880, 2130969949, 2130969951, 2130969953, 2130969954, 2130970008, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027, 2130970028, 2130970029, 2130970030, 2130970031};
    public static final int[] styleableFa = {2130968645, 2130968657, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130969186, 2130969187, 2130969261, 2130969450, 2130969455, 2130969570, 2130969573, 2130970006, 2130970007};
    public static final int[] styleableGa = {16843065, 2130969175, 2130969210, 2130969216, 2130969468, 2130969720, 2130969722, 2130969963, 2130969966, 2130969973};
    public static final int[] styleableHa = {2130968620, 2130968665, 2130969047, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969179, 2130969464, 2130969527, 2130969584, 2130969586, 2130969587, 2130969647};
    public static final int[] styleableIa = {16843072, 2130968901, 2130969227, 2130969707, 2130969715};
    /**
     * Target of the styleableJa_attr constants: 24 ascending values, with 2130969707, 2130969715
     * and 2130969719 at positions 21, 22 and 23. Inserting a value anywhere shifts every later
     * position by one, so each constant at or after the insertion point would have to rise by one
     * to keep reading the same value.
     */
    public static final int[] styleableJa = {16843039, 16843040, 16843840, 2130968665, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968696, 2130968697, 2130968698, 2130968699, 2130969164, 2130969396, 2130969397, 2130969398, 2130969584, 2130969586, 2130969587, 2130969591, 2130969707, 2130969715, 2130969719};
    public static final int[] styleableKa = {2130968627};
    public static final int[] styleableLa = {2130969631, 2130969718};
    /**
     * Thirteen values; styleableMa_attr3 selects 2130968741 at position 3.
     */
    public static final int[] styleableMa = {16843071, 16843072, 2130968740, 2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968917, 2130968918, 2130968920, 2130968921, 2130968923};
    public static final int[] styleableNa = {2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758};
    public static final int[] styleableOa = {16843016, 2130968761, 2130968762, 2130968763};
    /**
     * Target of the styleablePa_attr constants: 42 ascending values, seven small ones at positions
     * 0 to 6 and 35 large ones at 7 to 41.
     */
    public static final int[] styleablePa = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968767, 2130968768, 2130968772, 2130968773, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968791, 2130968792, 2130968793, 2130968795, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130969064, 2130969176, 2130969191, 2130969195, 2130969649, 2130969707, 2130969715, 2130969728, 2130969881, 2130969896};
    public static final int[] styleableQa = {2130968766, 2130968787, 2130968788, 2130968789, 2130969704, 2130969740, 2130969741};
    public static final int[] styleableRa = {2130969211, 2130969213, 2130969215};
    public static final int[] styleableSa = {2130968806, 2130968809};
    public static final int[] styleableTa = {2130968807, 2130969427, 2130969705};
    public static final int[] styleableUa = {2130968822, 2130968823, 2130968824, 2130968924, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969093, 2130969158, 2130969454, 2130969691, 2130969693, 2130969779, 2130969932, 2130969934, 2130969935, 2130969942, 2130969945, 2130969948};
    public static final int[] styleableVa = {2130969272, 2130969273};
    public static final int[] styleableWa = {16843173, 16843551, 16844359, 2130968628, 2130969257};
    public static final int[] styleableXa = {16843015, 2130968728, 2130968738, 2130968739};
    /**
     * styleableYa, styleableZa and styleableBb share long stretches of the same values, but
     * entries present in one and absent in another shift later positions. For example, index 1 is
     * 16842960 here but 16842965 in styleableZa, so an index counted in one of these arrays does
     * not carry over to another.
     */
    public static final int[] styleableYa = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968685, 2130968686, 2130968687, 2130968760, 2130968906, 2130968907, 2130969026, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969166, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969335, 2130969346, 2130969518, 2130969519, 2130969600, 2130969607, 2130969612, 2130969626, 2130969627, 2130969628, 2130969976, 2130969978, 2130969980, 2130970013};
    public static final int[] styleableZa = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968685, 2130968686, 2130968687, 2130968760, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968903, 2130968906, 2130968907, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969166, 2130969265, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969335, 2130969340, 2130969346};
    public static final int[] styleableAb = {2130968909, 2130969611};
    public static final int[] styleableBb = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968685, 2130968686, 2130968687, 2130968760, 2130968902, 2130968906, 2130968907, 2130969007, 2130969026, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969166, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969335, 2130969346, 2130969518, 2130969519, 2130969600, 2130969607, 2130969612, 2130969628, 2130969978, 2130969980};
    public static final int[] styleableCb = {2130969256, 2130969777};
    public static final int[] styleableDb = {16842931, 2130969269, 2130969270, 2130969271, 2130969320, 2130969333, 2130969334};
    public static final int[] styleableEb = {2130968644, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968993, 2130968994, 2130968995, 2130969466};
    public static final int[] styleableFb = {2130968642, 2130968643, 2130968684, 2130968830, 2130969031, 2130969163, 2130969748, 2130969902};
    public static final int[] styleableGb = {2130969047};
    public static final int[] styleableHb = {2130968821, 2130969047, 2130969086, 2130969087, 2130969176, 2130969728, 2130969732};
    public static final int[] styleableIb = {2130968688, 2130968689};
    /**
     * Target of the styleableJb_attr constants: 17 ascending values, from 16842766 at 0 to
     * 2130970002 at 16.
     */
    public static final int[] styleableJb = {16842766, 2130968665, 2130968666, 2130968703, 2130969047, 2130969064, 2130969101, 2130969102, 2130969176, 2130969188, 2130969452, 2130969621, 2130969649, 2130969707, 2130969715, 2130969728, 2130970002};
    public static final int[] styleableKb = {2130968688};
    public static final int[] styleableLb = {2130969244, 2130969352};
    public static final int[] styleableMb = {2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154};
    public static final int[] styleableNb = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969145, 2130969155, 2130969156, 2130969157, 2130969985};
    public static final int[] styleableOb = {16843017, 16843264, 2130969161};
    public static final int[] styleablePb = {16842755, 16842960, 16842961};
    public static final int[] styleableQb = {16842755, 16842961};
    public static final int[] styleableRb = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleableSb = {16843173, 16844052};
    public static final int[] styleableTb = {2130968630, 2130968700, 2130968722, 2130968925, 2130968954, 2130969204, 2130969205, 2130969206, 2130969207, 2130969582, 2130969664, 2130969666, 2130969668, 2130970015};
    public static final int[] styleableUb = {2130969396, 2130969397, 2130969398, 2130969584, 2130969586, 2130969587, 2130969589, 2130969591};
    public static final int[] styleableVb = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968985, 2130969162, 2130969518, 2130969520, 2130969976, 2130969978, 2130969980};
    public static final int[] styleableWb = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968985, 2130969162, 2130969518, 2130969520, 2130969978, 2130969980, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021};
    public static final int[] styleableXb = {2130968985, 2130969026, 2130969162, 2130969254, 2130969520, 2130969600, 2130969602, 2130969603, 2130969604, 2130969605, 2130969742, 2130969978};
    public static final int[] styleableYb = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968985, 2130969162, 2130969518, 2130969520, 2130969978, 2130969980, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020};
    public static final int[] styleableZb = {2130969162, 2130969520, 2130969521, 2130969522, 2130969574, 2130969576, 2130969577, 2130969982, 2130969983, 2130969984, 2130970010, 2130970011, 2130970012};
    public static final int[] styleableAc = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968685, 2130968686, 2130968687, 2130968760, 2130968906, 2130968907, 2130969166, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969335, 2130969346, 2130969451, 2130969457, 2130969467, 2130969471};
    public static final int[] styleableBc = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969012, 2130969020, 2130969462, 2130969726};
    public static final int[] styleableCc = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleableDc = {2130969208, 2130969212, 2130969972};
    public static final int[] styleableEc = {16843436, 16843437};
    public static final int[] styleableFc = {2130968658, 2130968659, 2130968660, 2130968661, 2130968665};
    public static final int[] styleableGc = {2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404};
    public static final int[] styleableHc = {16843296, 16843916, 2130969039, 2130969735, 2130969736, 2130969737, 2130969738};
    /**
     * Target of the styleableIc_attr constants: six small values at positions 0 to 5, then sixteen
     * large ones at 6 to 21.
     */
    public static final int[] styleableIc = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968934, 2130969047, 2130969189, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 2130969649, 2130969707, 2130969715, 2130969780, 2130969781, 2130969947};
    public static final int[] styleableJc = {16842766, 2130968765, 2130969704, 2130969741};
    public static final int[] styleableKc = {16843277, 2130968665, 2130968996, 2130968997, 2130968998, 2130968999, 2130969533, 2130969633, 2130970032, 2130970033, 2130970034};
    public static final int[] styleableLc = {16843191, 16843192, 16843193, 16843194, 2130969225, 2130969237, 2130969238, 2130969245, 2130969246, 2130969251};
    public static final int[] styleableMc = {16843237, 2130968743, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130969649, 2130969707, 2130969715, 2130969771, 2130969780, 2130969781};
    public static final int[] styleableNc = {16843015, 2130968728, 2130968730, 2130968732, 2130968733, 2130968738, 2130968759, 2130968774, 2130969065, 2130969072, 2130970004};
    public static final int[] styleableOc = {2130969772, 2130969773};
    public static final int[] styleablePc = {2130969013, 2130969018, 2130969019, 2130969021, 2130969263};
    public static final int[] styleableQc = {2130968738, 2130970004};
    /**
     * The adjacent pair 2130969707, 2130969715 that makes up styleableRc also appears, in the same
     * order, inside styleableJa, styleablePa, styleableJb, styleableIc, styleableMc, styleableJd,
     * styleableYd, styleableZd, styleableCe and styleableOe, at a different index in most of them.
     */
    public static final int[] styleableRc = {2130969707, 2130969715};
    public static final int[] styleableSc = {2130969907, 2130969908, 2130969909, 2130969910, 2130969967, 2130969968, 2130969969};
    public static final int[] styleableTc = {16843958, 16844159, 2130969351};
    public static final int[] styleableUc = {16842804, 16844159, 2130969351};
    public static final int[] styleableVc = {2130968665, 2130968808, 2130969255};
    public static final int[] styleableWc = {2130969370, 2130969372, 2130969527, 2130969790, 2130969933};
    public static final int[] styleableXc = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * styleableYc holds 23 ascending values and has no index constants. Its second value,
     * 16842766, is also the first entry of styleableJb, styleableJc and styleableXc.
     */
    public static final int[] styleableYc = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968629, 2130968910, 2130969196, 2130969197, 2130969572, 2130969721, 2130969956};
    public static final int[] styleableZc = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969620, 2130969783};
    public static final int[] styleableAd = {2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477};
    public static final int[] styleableBd = {2130968632, 2130968635, 2130969026, 2130969517, 2130969519, 2130969600, 2130969626, 2130969627, 2130969628, 2130969978};
    public static final int[] styleableCd = {2130969575, 2130969578};
    public static final int[] styleableDd = {2130968638, 2130968982, 2130969265, 2130969478, 2130969518, 2130969729};
    public static final int[] styleableEd = {2130969000, 2130969266};
    public static final int[] styleableFd = {2130969833, 2130969834, 2130969835};
    public static final int[] styleableGd = {16843093, 16843097, 16843173, 2130969395, 2130969707};
    public static final int[] styleableHd = {2130968615, 2130968665, 2130969047, 2130969223, 2130969224, 2130969229, 2130969230, 2130969234, 2130969235, 2130969236, 2130969248, 2130969249, 2130969250, 2130969251, 2130969260, 2130969463};
    public static final int[] styleableId = {2130969169, 2130969232, 2130969465, 2130969584, 2130969589, 2130969591, 2130969707, 2130969715};
    /**
     * Target of the styleableJd_attr constants: 36 ascending values, four small ones at positions
     * 0 to 3 and 32 large ones at 4 to 35.
     */
    public static final int[] styleableJd = {16842931, 16842964, 16842973, 16843039, 2130968706, 2130969018, 2130969019, 2130969037, 2130969047, 2130969169, 2130969224, 2130969226, 2130969228, 2130969229, 2130969230, 2130969231, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969247, 2130969249, 2130969251, 2130969252, 2130969463, 2130969707, 2130969715, 2130969784, 2130969785, 2130969786, 2130969787, 2130969957};
    public static final int[] styleableKd = {2130968805, 2130969832};
    public static final int[] styleableLd = {2130968646, 2130969023, 2130969024, 2130969025, 2130969350, 2130969447, 2130969456, 2130969523, 2130969531, 2130969580, 2130969663, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969958, 2130969959, 2130969961};
    public static final int[] styleableMd = {16843126, 16843465, 2130969581};
    public static final int[] styleableNd = {2130969768};
    public static final int[] styleableOd = {16842972, 16843551, 2130969308, 2130969518, 2130970013};
    public static final int[] styleablePd = {2130969427};
    public static final int[] styleableQd = {2130969469, 2130970005};
    public static final int[] styleableRd = {2130969583, 2130969590};
    public static final int[] styleableSd = {16842948, 16842987, 16842993, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969267, 2130969648, 2130969747, 2130969758};
    public static final int[] styleableTd = {2130969218};
    public static final int[] styleableUd = {2130968695};
    public static final int[] styleableVd = {16842804, 16843087, 16843088, 2130968665, 2130969001, 2130969003, 2130969047, 2130969159, 2130969177, 2130969527, 2130969780, 2130969781, 2130969931};
    public static final int[] styleableWd = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968633, 2130968634, 2130968648, 2130968655, 2130968665, 2130968811, 2130968900, 2130969002, 2130969165, 2130969169, 2130969177, 2130969198, 2130969264, 2130969629, 2130969630, 2130969694, 2130969695, 2130969696, 2130969788, 2130969797, 2130970003, 2130970014};
    public static final int[] styleableXd = {2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939};
    /**
     * Target of the styleableYd_attr constants: eleven values, made up of the consecutive run
     * 2130968917 to 2130968923 at positions 0 to 6, then 2130969707, 2130969715, 2130969780 and
     * 2130969781.
     */
    public static final int[] styleableYd = {2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130969707, 2130969715, 2130969780, 2130969781};
    /**
     * Eight values for the styleableZd_attr constants. Positions 0 to 2 hold small values and 3 to
     * 7 hold large ones, so the named range 2 to 6 spans both kinds.
     */
    public static final int[] styleableZd = {16843039, 16843040, 16843840, 2130968665, 2130968690, 2130968928, 2130969707, 2130969715};
    public static final int[] styleableAe = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969167, 2130969168, 2130969258, 2130969259, 2130969470, 2130969904, 2130969905, 2130969906, 2130969912, 2130969913, 2130969914, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969926, 2130969927, 2130969928, 2130969963, 2130969964, 2130969965, 2130969970, 2130969971, 2130969972};
    public static final int[] styleableBe = {2130969744, 2130969745, 2130969746};
    /**
     * Ten values read by styleableCe_attr0 to attr9; 16843039 at position 0 is the only small one.
     */
    public static final int[] styleableCe = {16843039, 2130968613, 2130968636, 2130968662, 2130968665, 2130968666, 2130969047, 2130969448, 2130969707, 2130969715};
    public static final int[] styleableDe = {16842930, 16843126, 16843131, 16843362, 2130969615};
    public static final int[] styleableEe = {16842960, 2130968908};
    /**
     * Holds exactly the same six values, in the same order, as styleableH, yet it is a separate
     * array. An assignment to an element of either leaves the other unchanged, and the two
     * references are not ==.
     */
    public static final int[] styleableFe = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The only entry, 16843161, is also the first entry of styleableJ and the last entry of
     * styleableI.
     */
    public static final int[] styleableGe = {16843161};
    public static final int[] styleableHe = {2130969004};
    public static final int[] styleableIe = {16843044, 16843045, 16843074, 2130969730, 2130969751, 2130969799, 2130969800, 2130969802, 2130969915, 2130969916, 2130969917, 2130969962, 2130969974, 2130969975};
    public static final int[] styleableJe = {2130970004};
    public static final int[] styleableKe = {16842754, 16842994, 16843087};
    public static final int[] styleableLe = {2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969826, 2130969827, 2130969829, 2130969830, 2130969831};
    /**
     * Target of the styleableMe_attr constants: twelve small values at positions 0 to 11 and four
     * large ones at 12 to 15.
     */
    public static final int[] styleableMe = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969146, 2130969156, 2130969836, 2130969891};
    public static final int[] styleableNe = {2130969886};
    /**
     * Target of the styleableOe_attr constants: 74 ascending values, seven small ones at positions
     * 0 to 6 and 67 large ones at 7 to 73.
     */
    public static final int[] styleableOe = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968983, 2130968984, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969077, 2130969171, 2130969172, 2130969173, 2130969174, 2130969180, 2130969181, 2130969182, 2130969183, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969608, 2130969609, 2130969610, 2130969617, 2130969618, 2130969619, 2130969707, 2130969715, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969794, 2130969795, 2130969796};
    public static final int[] styleablePe = {16842804, 2130969062, 2130969063};
    public static final int[] styleableQe = {16842927, 16843072, 2130968729, 2130968819, 2130968820, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130969369, 2130969371, 2130969449, 2130969463, 2130969525, 2130969526, 2130969615, 2130969789, 2130969791, 2130969792, 2130969932, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969943, 2130969944};
    public static final int[] styleableRe = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665, 2130969727};
    public static final int[] styleableSe = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969976};
    public static final int[] styleableTe = {16842960, 2130968654, 2130968904, 2130968905, 2130969042, 2130969266, 2130969515, 2130969600, 2130969759, 2130969977, 2130969979};
    public static final int[] styleableUe = {2130968908, 2130969643, 2130969644, 2130969645, 2130969646};
    public static final int[] styleableVe = {16842752, 16842970, 2130969585, 2130969588, 2130969901};
    public static final int[] styleableWe = {16842964, 2130968665, 2130968666};
    public static final int[] styleableXe = {16842948};
    /**
     * The last array has three values and no index constants. Its first value, 16842960, is also
     * at index 0 of styleableI, styleableEe and styleableTe.
     */
    public static final int[] styleableYe = {16842960, 16842994, 16842995};
}
