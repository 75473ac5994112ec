/*
 * Static resource tables for the chapplets. CHAPPLET_RAW_IDS and CHAPPLET_RES_IDS are parallel
 * arrays: index i in each, together with index i of the chapplet_titles string array, describes
 * one chapplet, as HomeActivity.loadItems reads them. HEADER_RES_IDS is a separate list of home
 * header images in its own order, chosen by a stored index. The Application subclass adds no
 * behaviour of its own.
 */
package com.calsadex.chapplets;

import android.app.Application;

public class ChappletApplication extends Application {

    /**
     * The length of this array sets the loop count in loadItems. CHAPPLET_RES_IDS and the titles
     * array therefore need at least as many entries; both id arrays hold 14.
     */
    public static final int[] CHAPPLET_RAW_IDS = {
            R.raw.chaplet_of_faith,
            R.raw.chaplet_of_protection,
            R.raw.chaplet_of_the_blessed_sacrament,
            R.raw.chaplet_of_the_divine_mercy,
            R.raw.chaplet_of_the_holy_face,
            R.raw.chaplet_of_the_holy_infancy,
            R.raw.chaplet_of_the_holy_infant_jesus,
            R.raw.chaplet_of_the_holy_spirit,
            R.raw.chaplet_of_the_holy_wounds,
            R.raw.chaplet_of_the_most_holy_trinity,
            R.raw.chaplet_of_the_precious_blood,
            R.raw.chaplet_of_the_sacred_heart,
            R.raw.chaplet_of_unity,
            R.raw.eucharistic_chaplet_of_the_most_blessed_sacrament
    };

    /**
     * Must stay in the same order as CHAPPLET_RAW_IDS. Adding a chapplet means adding an entry to
     * both arrays and a title at the same index.
     */
    public static final int[] CHAPPLET_RES_IDS = {
            R.drawable.ic_cir_faith,
            R.drawable.ic_cir_protection,
            R.drawable.ic_cir_blessedsacrament,
            R.drawable.ic_cir_divinemercy,
            R.drawable.ic_cir_holyface,
            R.drawable.ic_cir_holyinfancy,
            R.drawable.ic_cir_holyinfantjesus,
            R.drawable.ic_cir_holyspirit,
            R.drawable.ic_cir_holywounds,
            R.drawable.ic_cir_holytrinity,
            R.drawable.ic_cir_mostpreciousblood,
            R.drawable.ic_cir_sacredheart,
            R.drawable.ic_cir_unity,
            R.drawable.ic_cir_eucharistic
    };

    /**
     * Not aligned with the two arrays above. The adapter picks one entry using the stored header
     * index, which must fall in 0 to 13.
     */
    public static final int[] HEADER_RES_IDS = {
            R.drawable.ic_blessedsacrament,
            R.drawable.ic_divinemercy,
            R.drawable.ic_eucharisticblessedsacrament,
            R.drawable.ic_faith,
            R.drawable.ic_holyface,
            R.drawable.ic_holyinfant,
            R.drawable.ic_holyinfantjesus,
            R.drawable.ic_holyspirit,
            R.drawable.ic_holytrinity,
            R.drawable.ic_holywounds,
            R.drawable.ic_mostpreciousblood,
            R.drawable.ic_protection,
            R.drawable.ic_sacredheart,
            R.drawable.ic_unity
    };
}
