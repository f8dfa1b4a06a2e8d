package com.welveza.recetas.de.cocina.mexicana.Utils;

import unnamed.AppConfig;
import unnamed.StringDecoder;

/**
 * The recipe API's URLs, built once from AppConfig.serverUrl when this class is first used, and
 * the flags MainActivity reads around a restart.
 */
public class Constant {
    public static final String LATEST_RECIPES_URL = StringDecoder.decode(AppConfig.serverUrl) + "/api/latest";
    public static final String CATEGORY_URL = StringDecoder.decode(AppConfig.serverUrl) + "/api/categories";
    public static final String CATEGORY_RECIPES_URL = StringDecoder.decode(AppConfig.serverUrl) + "/api/category";
    public static final String SEARCH_URL = StringDecoder.decode(AppConfig.serverUrl) + "/api/search";
    public static final String RECIPE_DETAIL_URL = StringDecoder.decode(AppConfig.serverUrl) + "/api/recipe";

    public static boolean restarting = false;
    public static boolean restartPending = false;
}
