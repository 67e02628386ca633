/*
 * Runs InterstitialAdProcessor over each kind of banner content (none, static, video, native)
 * against a local HTTP server and checks which images get bitmaps, which banners are selected and
 * which ResultCode values reach the error callback. Every process call in a test shares one params
 * object and one errors list, so the expected error list holds each rejection in call order. The
 * server starts once for the class on a free port, and base is built from the port it got, so
 * image URLs are absolute. selectBestBanner is also called directly with given screen sizes.
 */
package ads.core;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import models.CachedStringData;
import models.ImageData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdProcessorTest {
    private static HttpServer server;
    private static String base;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives each error code the processor reports; JUnit builds a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<ResultCode> errors = new ArrayList<>();
    private final AdRequestParams params = new AdRequestParams(7);

    // Serves a 4x6 PNG under /img..., the text "extra" at /extra and 404 elsewhere.
    @BeforeClass
    public static void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once and served for every /img path, so each loaded bitmap is 4x6
        // whatever width and height its ImageData declares.
        ImageIO.write(new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.startsWith("/img") ? png.toByteArray()
                    : path.equals("/extra") ? "extra".getBytes() : null;
            // A length of -1 tells HttpServer that no body follows, which is what the 404 replies
            // use.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The port is read after start, from the address the server actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * The declared width and height are what banner selection compares; the served image stays
     * 4x6.
     */
    private static ImageData image(String path, int width, int height) {
        return new ImageData(base + path, width, height);
    }

    private AdContainer process(BannerAd bannerAd) {
        // A new processor is made for each call, and errors::add is passed as the error callback.
        return InterstitialAdProcessor.create().process(bannerAd, params, errors::add, context);
    }

    private static void assertLoaded(ImageData image) {
        assertNotNull(image.getBitmap());
        assertEquals(4, image.getBitmap().getWidth());
        assertEquals(6, image.getBitmap().getHeight());
    }

    @Test
    public void bannerWithoutUnitComesBackOnlyWithValidStatus() {
        BannerAd valid = new BannerAd(null);
        valid.setStatus(new AdStatus(true));
        // A banner with no ad unit and a valid status is expected back unchanged, with no error
        // reported.
        assertSame(valid, process(valid));
        assertTrue(errors.isEmpty());

        BannerAd invalid = new BannerAd(null);
        invalid.setStatus(new AdStatus(false));
        assertNull(process(invalid));
        assertNull(process(new BannerAd(null)));
        // An invalid status and a missing status each report NO_AD and return null, so two codes
        // are expected in order.
        assertEquals(Arrays.asList(ResultCode.NO_AD, ResultCode.NO_AD), errors);
    }

    @Test
    public void staticAdImagesGetBitmapsFromTheirUrls() {
        StaticAd staticAd = new StaticAd();
        staticAd.mainBanner = new CompanionBanner(image("/img/main", 4, 6));
        staticAd.image = image("/img/image", 4, 6);
        BannerAd bannerAd = new BannerAd(staticAd);

        assertSame(bannerAd, process(bannerAd));
        // Both the companion banner's image and the ad's own image must be fetched from their URLs
        // and decoded.
        assertLoaded(staticAd.mainBanner.getImage());
        assertLoaded(staticAd.image);
    }

    @Test
    public void videoAdSelectsAndLoadsTheBestBanners() {
        VideoAd videoAd = new VideoAd();
        ImageData smallPortrait = image("/img/p1", 10, 20);
        ImageData bigPortrait = image("/img/p2", 100, 200);
        ImageData landscape = image("/img/l", 200, 100);
        videoAd.portraitBanners.addAll(Arrays.asList(smallPortrait, bigPortrait));
        videoAd.landscapeBanners.add(landscape);
        videoAd.endCard = image("/img/end", 4, 6);
        videoAd.companion = new CompanionBanner(image("/img/companion", 4, 6));
        BannerAd bannerAd = new BannerAd(videoAd);

        assertSame(bannerAd, process(bannerAd));
        // Of the two portraits, 100x200 is chosen over 10x20; the single landscape is chosen as
        // is.
        assertSame(bigPortrait, videoAd.portraitBanner);
        assertSame(landscape, videoAd.landscapeBanner);
        assertLoaded(bigPortrait);
        assertLoaded(landscape);
        assertLoaded(videoAd.endCard);
        assertLoaded(videoAd.companion.getImage());
        // The unchosen small portrait keeps a null bitmap, so only the chosen banners, the end
        // card and the companion are expected to be fetched.
        assertNull(smallPortrait.getBitmap());
    }

    @Test
    public void videoAdWithoutLoadedBannerIsAnAdUnitError() {
        VideoAd missing = new VideoAd();
        missing.portraitBanners.add(image("/missing", 10, 20));
        // /missing returns 404, so the only portrait cannot load, and the second video ad has no
        // banners at all; each case reports AD_UNIT_ERROR.
        assertNull(process(new BannerAd(missing)));
        assertNull(process(new BannerAd(new VideoAd())));
        assertEquals(Arrays.asList(ResultCode.AD_UNIT_ERROR, ResultCode.AD_UNIT_ERROR), errors);
    }

    @Test
    public void nativeAdFetchesExtraDataLoadsImagesAndDropsFailingUnit() {
        NativeAd nativeAd = new NativeAd();
        nativeAd.metadata = new AdMetadata();
        nativeAd.metadata.icon = image("/img/meta", 4, 6);
        CachedStringData extra = new CachedStringData(base + "/extra");
        nativeAd.metadata.extra = extra;
        nativeAd.videoSection.preview = image("/img/preview", 4, 6);
        nativeAd.cards.add(new NativeCard(image("/img/card", 4, 6)));
        // An empty VideoAd as the unit would fail as in the previous test; here the unit is
        // expected to be dropped while the native ad itself comes back.
        nativeAd.adUnit = new VideoAd();
        BannerAd bannerAd = new BannerAd(nativeAd);

        assertSame(bannerAd, process(bannerAd));
        assertEquals("extra", extra.getData());
        assertLoaded(nativeAd.metadata.icon);
        assertLoaded(nativeAd.videoSection.preview);
        assertLoaded(nativeAd.cards.get(0).getImage());
        assertNull(nativeAd.getAdUnit());
        // Dropping the failing unit reports no error code.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void nativeAdWhoseExtraDataFailsIsRejectedOnlyWhenRequired() {
        NativeAd optional = new NativeAd();
        optional.metadata = new AdMetadata();
        // The extra data points at a 404 path, so its fetch fails.
        optional.metadata.extra = new CachedStringData(base + "/missing");
        BannerAd optionalBanner = new BannerAd(optional);
        assertSame(optionalBanner, process(optionalBanner));
        // When not required, the failed extra leaves the banner accepted and the data still
        // pending.
        assertTrue(((CachedStringData) optional.metadata.extra).isPending());

        optional.required = true;
        // The same banner is rejected once required is set, reporting a single AD_UNIT_ERROR,
        // since the first call reported none.
        assertNull(process(optionalBanner));
        assertEquals(Collections.singletonList(ResultCode.AD_UNIT_ERROR), errors);
    }

    @Test
    public void selectBestBannerKeepsTheLargestShownArea() {
        InterstitialAdProcessor processor = InterstitialAdProcessor.create();
        ImageData first = new ImageData("a", 100, 100);
        ImageData largest = new ImageData("c", 1000, 1000);
        // All three fit the 1080x1920 screen, so the areas 10,000, 2,500 and 1,000,000 compare
        // directly and the 1000x1000 image wins.
        assertSame(largest, processor.selectBestBanner(
                Arrays.asList(first, new ImageData("b", 50, 50), largest), 1080, 1920));
        // Sizes are capped by the screen: both fill 1080 wide, so the earlier one wins.
        ImageData wide = new ImageData("d", 2160, 1080);
        // e has zero width; wide (2160x1080) and f (4320x2160) both come to 1080x540 at the screen
        // width, an equal area, so wide is kept as the earlier of the two.
        assertSame(wide, processor.selectBestBanner(
                Arrays.asList(new ImageData("e", 0, 10), wide, new ImageData("f", 4320, 2160)), 1080, 1920));
        // An empty list, or a screen width of 0, gives no banner.
        assertNull(processor.selectBestBanner(Collections.emptyList(), 1080, 1920));
        assertNull(processor.selectBestBanner(Collections.singletonList(first), 0, 1920));
    }
}
