package com.evveza.sea.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.adreader.ui.read.daily.FreeTimeRewardDialog;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader with MAX as the only source of its banner (site 5) and its ad page (site 15). */
@RunWith(RobolectricTestRunner.class)
public class MaxReaderAdTest {
    /** The stub's data with one MAX native source for sites 5 and 15. */
    @ClassRule
    public static final StubServer SERVER = new StubServer(text -> withMaxSource(withMaxSource(text, 5, "max-native-5"), 15, "max-native-15"));

    /** adconfig.json with one MAX native source, under this ad unit id, as the site's only source. */
    static String withMaxSource(String text, int siteId, String unitId) throws Exception {
        JSONObject json = new JSONObject(text);
        JSONArray sites = json.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            if (site.getInt("siteId") == siteId) {
                site.put("sources", new JSONArray().put(new JSONObject().put("cp", "MAX").put("appKey", "max-sdk-reader")
                        .put("placeId", unitId).put("adType", siteId == 5 ? 16 : 60).put("level", 1).put("mode", 1)
                        .put("price", 700).put("weight", 100).put("priority", 1)));
            }
        }
        return json.toString();
    }

    /** The MAX ad's view in the container, or null. */
    static MaxNativeAdView maxAd(View container) {
        return (MaxNativeAdView) MainActivityTest.find(container, view -> view instanceof MaxNativeAdView);
    }

    /** Taps on until the reader shows its ad page (at most 8 taps); the MAX ad on it, once the SDK has filled it in and it is laid out. */
    static MaxNativeAdView toAdPage(ReadActivity read) {
        assertTrue(AdFlow.await(() -> {
            ReadActivityTest.drawFrame(read);
            return ReadActivityTest.loader(read).pageAdController.isActive();
        }, 15000));
        for (int i = 0; i < 8 && ReadActivityTest.page(read).pageType != 2; i++) {
            ReadActivityTest.tapPage(read, 0.9f, 0.15f);
        }
        assertEquals(2, ReadActivityTest.page(read).pageType);
        MaxNativeAdView page = maxAd(read.findViewById(R.id.ad_container));
        assertTrue(page != null && page.isShown());
        TextView title = page.findViewById(com.evveza.sea.ad.R.id.ad_applovin_screen_high_light_title);
        assertTrue(AdFlow.await(() -> title.getText().length() > 0 && title.getWidth() > 0, 5000));
        return page;
    }

    @Test
    public void theReaderShowsTheMaxAdInItsBannerAndOnItsAdPageAndASwipeTurnsPastIt() throws Exception {
        ReadActivity read = ReaderPoolTest.openReader().get();
        // The banner shows the MAX ad, filled in by the SDK; a finger on its button is a click.
        MaxNativeAdView banner = maxAd(read.findViewById(R.id.view_banner));
        assertTrue(banner != null && banner.isShown());
        ReadActivityTest.fingerTap(banner.findViewById(com.evveza.sea.ad.R.id.ad_applovin_banner_normal_btn));
        assertTrue(AdFlow.reported("ad_click", "cp", "MAX"));
        // The ad page shows the MAX ad and reports its show.
        toAdPage(read);
        assertTrue(AdFlow.reported("ad_show", "cp", "MAX", "siteId", "15"));
        int chapter = ReadActivityTest.chapter(read);
        // A swipe from the ad's media turns on: to the next chapter's text, or the chapter's recommend page.
        ReadActivityTest.swipePage(read, 0.8f, 0.4f, 0.1f, 0.4f);
        int type = ReadActivityTest.page(read).pageType;
        assertTrue(type == 1 && ReadActivityTest.chapter(read) == chapter + 1 || type == 5 && ReadActivityTest.chapter(read) == chapter);
    }

    @Test
    public void onTheMaxAdPageOnlyTheAdTakesAClickAndATapBelowItTurnsThePage() throws Exception {
        ReadActivity read = ReaderPoolTest.openReader().get();
        MaxNativeAdView ad = toAdPage(read);
        ReadActivityTest.fingerTap(ad.findViewById(com.evveza.sea.ad.R.id.ad_applovin_screen_high_light_button_str));
        assertEquals(2, ReadActivityTest.page(read).pageType);
        // The reader's pool serves the ad page from its banner's requests too: the click is the MAX ad's, of either site.
        assertTrue(AdFlow.reported("ad_click", "cp", "MAX"));
        // A finger on the right of the page, below the ad's card, turns on as on any ad page.
        View card = ad.findViewById(com.evveza.sea.ad.R.id.ad_applovin_screen_high_light_linear);
        View page = read.findViewById(R.id.read_view);
        int[] cardAt = new int[2];
        int[] pageAt = new int[2];
        card.getLocationInWindow(cardAt);
        page.getLocationInWindow(pageAt);
        float below = (cardAt[1] + card.getHeight() - pageAt[1] + page.getHeight()) / 2f / page.getHeight();
        assertTrue(below < 0.95f);
        ReadActivityTest.tapPage(read, 0.9f, below);
        assertTrue(ReadActivityTest.page(read).pageType != 2);
    }

    /** A finger on the ad's "免广告" label; the ad-free dialog it brings up. */
    static FreeTimeRewardDialog tapRemoveAds(ReadActivity read, MaxNativeAdView ad) {
        ReadActivityTest.fingerTap(MainActivityTest.withText(ad, "免广告"));
        Fragment[] shown = new Fragment[1];
        assertTrue(AdFlow.await(() -> {
            for (Fragment fragment : read.getSupportFragmentManager().getFragments()) {
                shown[0] = fragment instanceof FreeTimeRewardDialog && ((FreeTimeRewardDialog) fragment).getDialog() != null
                        && ((FreeTimeRewardDialog) fragment).getDialog().isShowing() ? fragment : shown[0];
            }
            return shown[0] != null;
        }, 5000));
        return (FreeTimeRewardDialog) shown[0];
    }

    @Test
    public void theRemoveAdsLabelOffersTheAdFreeVideoWhoseWindowTakesTheReadersAdsAway() throws Exception {
        ReadActivity read = ReaderPoolTest.openReader().get();
        MaxNativeAdView ad = toAdPage(read);
        // Closed with the back key, without the video, the dialog leaves the ads.
        FreeTimeRewardDialog dialog = tapRemoveAds(read, ad);
        View window = dialog.requireDialog().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AdFlow.await(() -> !dialog.isAdded(), 5000));
        assertFalse(AdManager.isCacheValid());
        assertTrue(ad.isShown() && ReaderPoolTest.bannerShown(read));
        // Its video starts the ad-free window: once the ad page is turned, the banner and the ad pages are gone.
        FreeTimeRewardDialog again = tapRemoveAds(read, ad);
        ReadActivityTest.fingerTap(MainActivityTest.withText(again.requireView(), read.getString(R.string.watch_video)));
        assertTrue(AdFlow.await(() -> AdManager.isCacheValid() && !again.isAdded(), 10000));
        for (int i = 0; i < 2; i++) {
            ReadActivityTest.swipePage(read, 0.8f, 0.4f, 0.1f, 0.4f);
            assertTrue(ReadActivityTest.page(read).pageType != 2 && !ReaderPoolTest.bannerShown(read));
        }
        assertTrue(ReadActivityTest.chapter(read) > 101001);
        // The window is over: at the next page the banner and the ad page's ad are back.
        ReaderPoolTest.installAwardOver();
        ReadActivityTest.swipePage(read, 0.2f, 0.4f, 0.9f, 0.4f);
        assertTrue(AdFlow.await(() -> ReaderPoolTest.bannerShown(read) && ReadActivityTest.loader(read).pageAdController.isActive(), 15000));
    }
}
