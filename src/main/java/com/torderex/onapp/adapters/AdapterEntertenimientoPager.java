package com.torderex.onapp.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pager of the entertainment details screen's images: one page per image URL, as in
 * AdapterTourismPager.
 */
public class AdapterEntertenimientoPager extends AdapterTourismPager {

    public AdapterEntertenimientoPager(ArrayList<String> images, Context context) {
        super(images, context);
    }
}
