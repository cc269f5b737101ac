package com.zalvevia.diy.app;

import com.zalvevia.diy.model.Category;

/**
 * Hands the chosen category from one screen to the next.
 */
public class AppState {
    public static Category CurrentCategory;
}
