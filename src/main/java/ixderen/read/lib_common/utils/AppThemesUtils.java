package ixderen.read.lib_common.utils;

/**
 * The app's skin number, which layouts, styles and colours branch on: 0 noveltells, 1 fornovel,
 * 2 heynovel, 3 bounovel, 4 readfun. This build is the noveltells skin, so screens take their
 * default layouts and the AppTheme_common_noveltells style.
 */
public class AppThemesUtils {
    public static final int THEME_NOVELTELLS = 0;

    private static final AppThemesUtils INSTANCE = new AppThemesUtils();

    private final int appTheme = THEME_NOVELTELLS;

    public static AppThemesUtils getInstance() {
        return INSTANCE;
    }

    public int getAppTheme() {
        return appTheme;
    }
}
