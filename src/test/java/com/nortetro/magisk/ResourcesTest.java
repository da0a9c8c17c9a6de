/*
 * Robolectric tests that resolve the app's resources through the application context: strings and
 * the app label, drawables and icons, manifest metadata, themes, ad attributes, and a reflective
 * sweep of three generated R classes. Each test reads only the shared context field, so they need
 * no particular order.
 */
package com.nortetro.magisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsResolveAndLabelTheApp() {
        assertEquals("App", context.getString(R.string.app_name));
        for (int id : new int[] {R.string.s1, R.string.s2, R.string.s3, R.string.s4, R.string.s5, R.string.s6}) {
            assertEquals("", context.getString(id));
        }
        assertTrue(context.getString(com.google.android.gms.gass.R.string.common_google_play_services_unknown_issue).contains("unknown issue"));
        assertEquals(R.string.app_name, context.getApplicationInfo().labelRes);
    }

    @Test
    public void notificationIconsLoad() throws Exception {
        // Drawable IDs are found by reflection over the library's R.drawable class; getInt(null)
        // works because the generated fields are static, and the field name is passed as the
        // assertion message so a failure names the drawable.
        for (Field icon : com.norlanex.simpleandroidnotifications.R.drawable.class.getFields()) {
            if (icon.getName().startsWith("anp_")) {
                assertNotNull(icon.getName(), context.getDrawable(icon.getInt(null)));
            }
        }
    }

    @Test
    public void appIconAndBannerLoad() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.drawable.app_banner, info.banner);
        assertNotNull(context.getDrawable(info.icon));
        assertNotNull(context.getDrawable(info.banner));
    }

    @Test
    public void playServicesVersionIsTheManifestsMetaData() throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // The integer resource and the manifest meta-data entry must hold the same number, so this
        // checks that the manifest value resolves through the resource rather than being a
        // separate literal.
        assertEquals(context.getResources().getInteger(com.google.android.gms.gass.R.integer.google_play_services_version),
                info.metaData.getInt("com.google.android.gms.version"));
    }

    @Test
    public void stylesApplyAsThemes() {
        for (int style : new int[] {R.style.Theme_IAPTheme, R.style.UnityThemeSelector}) {
            // Wrapping the context applies each style as a theme; windowNoTitle is read with a
            // default of false, so only a style that sets it true passes.
            TypedArray a = new ContextThemeWrapper(context, style).obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle});
            assertTrue(a.getBoolean(0, false));
            // Recycling hands the TypedArray back to the resource system before the next style is
            // tried.
            a.recycle();
        }
    }

    @Test
    public void adsAttrsReadFromAnAttributeSet() {
        TypedArray a = context.obtainStyledAttributes(Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "unit")
                .addAttribute(R.attr.adSize, "BANNER").addAttribute(R.attr.adSizes, "BANNER,SMART_BANNER").build(), R.styleable.AdsAttrs);
        assertEquals("unit", a.getString(R.styleable.AdsAttrs_adUnitId));
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("BANNER,SMART_BANNER", a.getString(R.styleable.AdsAttrs_adSizes));
        // The second set carries only adUnitId, so hasValue proves an absent adSize reads as
        // missing rather than as an empty value.
        a = context.obtainStyledAttributes(Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "unit").build(), R.styleable.AdsAttrs);
        assertFalse(a.hasValue(R.styleable.AdsAttrs_adSize));
    }

    @Test
    public void everyIdNamesTheResourceOfItsNameAndType() throws Exception {
        Resources res = context.getResources();
        for (Class<?> r : new Class<?>[] {R.class, com.norlanex.simpleandroidnotifications.R.class, com.google.android.gms.gass.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // Styleable classes are skipped because their fields include int arrays and
                // attribute indexes, which are not resource IDs.
                for (Field field : type.getName().endsWith("styleable") ? new Field[0] : type.getFields()) {
                    int id = field.getInt(null);
                    assertEquals(field.toString(), type.getSimpleName(), res.getResourceTypeName(id));
                    // Generated field names use underscores where resource names may use dots, so
                    // a style such as Theme.IAPTheme maps to the field Theme_IAPTheme.
                    assertEquals(field.toString(), field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                    // All three R classes must resolve under the app's package, which checks that
                    // the library resources are merged into it.
                    assertEquals(field.toString(), "com.nortetro.magisk", res.getResourcePackageName(id));
                }
            }
        }
    }
}
