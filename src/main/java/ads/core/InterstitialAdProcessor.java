/*
 * Checks the ad unit inside a banner result and queues its images for loading, picking the
 * best-fitting card images for the screen along the way. process casts to BannerAd and delegates
 * to processInterstitial, which sends the unit through processAd to one loader for each unit kind:
 * native, video or static. A unit of any other kind, or a video unit whose chosen banners lack
 * bitmaps, makes the callback receive AD_UNIT_ERROR and the result null. A BannerAd with no unit
 * is still returned when its status reports valid.
 */
package ads.core;

import android.content.Context;
import android.graphics.Point;

import com.my.target.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import models.CachedStringData;
import models.ImageData;

/**
 * Checks the ad unit inside a BannerAd and hands its images to ImageLoader before the banner is
 * returned.
 */
public class InterstitialAdProcessor extends AdResultProcessor {

    public static InterstitialAdProcessor create() {
        return new InterstitialAdProcessor();
    }

    @Override
    public AdContainer process(
            final AdContainer adContainer,
            final AdRequestParams requestParams,
            final ErrorCallback callback,
            final Context context
    ) {
        // The cast expects a BannerAd; any other container type throws ClassCastException here.
        return processInterstitial((BannerAd) adContainer, requestParams, callback, context);
    }

    public BannerAd processInterstitial(
            final BannerAd bannerAd,
            final AdRequestParams requestParams,
            final ErrorCallback callback,
            final Context context
    ) {
        final AdUnit adUnit = bannerAd.getAdUnit();
        // Without a unit the banner can still be returned on a valid status alone; otherwise the
        // callback gets NO_AD.
        if (adUnit == null) {
            final AdStatus status = bannerAd.getStatus();
            if (status != null && status.isValid()) {
                return bannerAd;
            }
            callback.onError(ResultCode.NO_AD);
            return null;
        }
        // processAd can also change the unit, for example by recording the chosen orientation
        // banners or clearing a nested unit.
        final boolean adValid = processAd(context, requestParams, adUnit);
        if (!adValid) {
            callback.onError(ResultCode.AD_UNIT_ERROR);
            return null;
        }
        return bannerAd;
    }

    /**
     * Picks the image whose area is largest after scaling it to fit the screen with its aspect
     * ratio kept and without upscaling. It returns null for an empty list, a zero screen side, or
     * when no image has positive width and height.
     */
    public final ImageData selectBestBanner(
            final List<ImageData> banners,
            final int screenWidth,
            final int screenHeight
    ) {
        final int size = banners.size();
        if (size == 0) {
            return null;
        }
        if (screenHeight == 0 || screenWidth == 0) {
            AdLog.warn("InterstitialAdResultProcessor: Display size is zero");
            return null;
        }
        float selectedWeight = 0f;
        ImageData selectedData = null;
        float screenRatio = (float) screenWidth / screenHeight;
        for (final ImageData data : banners) {
            if (data.getWidth() <= 0 || data.getHeight() <= 0) {
                continue;
            }
            float ratio = (float) data.getWidth() / data.getHeight();
            float width;
            float height;
            // If the image is wider than the screen, width is the limit. For a 1080x1920 screen
            // (ratio 0.5625), a 1200x600 image (ratio 2) gives width 1080, height 540 and weight
            // 583200, while a 720x1280 image (ratio 0.5625) takes the else branch with height
            // 1280, width 720 and weight 921600, so it wins.
            if (screenRatio < ratio) {
                width = data.getWidth();
                if (width > screenWidth) {
                    width = screenWidth;
                }
                height = width / ratio;
            } else {
                // If the image is not wider than the screen, height is the limit, capped at
                // screenHeight, and width follows from the ratio.
                height = data.getHeight();
                if (height > screenHeight) {
                    height = screenHeight;
                }
                width = height * ratio;
            }
            float weight = width * height;
            // Only a larger area replaces the selection, so on equal area the earlier image wins.
            if (weight > selectedWeight) {
                selectedWeight = weight;
                selectedData = data;
            }
        }
        return selectedData;
    }


    /**
     * Collects the main banner's image and the static image, then passes them to ImageLoader with
     * the slot id and slot type.
     */
    public final void loadBannerImages(StaticAd staticAd, AdRequestParams requestParams, Context context) {
        List<ImageData> images = new ArrayList<>();
        CompanionBanner companionBanner = staticAd.getMainBanner();
        if (companionBanner != null) {
            images.add(companionBanner.getImage());
        }

        ImageData mainImage = staticAd.getImage();
        if (mainImage != null) {
            images.add(mainImage);
        }

        ImageLoader.create(images).setSlot(requestParams.getSlotId(), staticAd.getSlotType()).load(context);
    }

    /**
     * Returns true only if a selected portrait or landscape banner has a bitmap once the images
     * have been passed to ImageLoader.
     */
    public final boolean loadCardImages(VideoAd videoAd, AdRequestParams requestParams, Context context) {
        List<ImageData> images = new ArrayList<>();
        Point screenSize = DisplayUtils.getScreenSize(context);
        //Portrait banner
        int screenWidth = Math.min(screenSize.x, screenSize.y);
        // The portrait frame uses the shorter screen side as width, whatever the current
        // orientation.
        int screenHeight = Math.max(screenSize.x, screenSize.y);
        ImageData portraitBanner = selectBestBanner(videoAd.getPortraitBanners(), screenWidth, screenHeight);
        if (portraitBanner != null) {
            images.add(portraitBanner);
            videoAd.selectPortraitBanner(portraitBanner);
        }
        //Landscape banner
        screenWidth = Math.max(screenSize.x, screenSize.y);
        // The landscape frame swaps the sides, so the longer one becomes the width.
        screenHeight = Math.min(screenSize.x, screenSize.y);
        ImageData landscapeBanner = selectBestBanner(videoAd.getLandscapeBanners(), screenWidth, screenHeight);
        if (landscapeBanner != null) {
            images.add(landscapeBanner);
            videoAd.selectLandscapeBanner(landscapeBanner);
        }
        //End Card
        if (portraitBanner != null || landscapeBanner != null) {
            ImageData endCard = videoAd.getEndCard();
            if (endCard != null) {
                images.add(endCard);
            }
        }
        //Companion
        CompanionBanner companion = videoAd.getCompanion();
        if (companion != null) {
            images.add(companion.getImage());
        }
        //Load
        if (images.size() > 0) {
            ImageLoader.create(images).setSlot(requestParams.getSlotId(), videoAd.getSlotType()).load(context);
            // If no orientation banner was chosen, the result is false even when the companion or
            // end card was loaded.
            if (portraitBanner != null && portraitBanner.getBitmap() != null) {
                return true;
            }
            if (landscapeBanner != null && landscapeBanner.getBitmap() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues every image that the native ad and its metadata refer to, fetching pending extra data
     * first. It returns false only when that fetch gives no body and the ad is required; a nested
     * unit that fails is dropped instead of failing this ad.
     */
    public final boolean loadNativeImages(NativeAd nativeAd, AdRequestParams requestParams, Context context) {
        final List<ImageData> images = new ArrayList<>();
        AdMetadata myTarget = nativeAd.getMetadata();
        if (myTarget != null) {
            if (myTarget.getIcon() != null) {
                images.add(myTarget.getIcon());
            }
            // The cast expects getExtra to return CachedStringData; a null extra skips the fetch.
            CachedStringData extraData = (CachedStringData) myTarget.getExtra();
            if (extraData != null && extraData.isPending()) {
                // The request runs inline and its body is used right away, cast to String.
                String data = (String) HttpService.getInstance().execute(extraData.getUrl(), null, context).getBody();
                if (data != null) {
                    extraData.setData(data);
                } else if (nativeAd.isRequired()) {
                    return false;
                }
            }
        }
        if (nativeAd.getIcon() != null) {
            images.add(nativeAd.getIcon());
        }
        if (nativeAd.getImage() != null) {
            images.add(nativeAd.getImage());
        }
        if (nativeAd.getPreview() != null) {
            images.add(nativeAd.getPreview());
        }
        if (nativeAd.getCompanion() != null) {
            images.add(nativeAd.getCompanion());
        }

        if (nativeAd.getBanner() != null) {
            images.add(nativeAd.getBanner().getImage());
        }
        //section
        final ImageData videoPreview = nativeAd.getVideoSection().getPreview();
        if (videoPreview != null) {
            images.add(videoPreview);
        }
        //Cards
        final List<NativeCard> cards = nativeAd.getCards();
        if (!cards.isEmpty()) {
            for (final NativeCard card : cards) {
                final ImageData image = card.getImage();
                if (image != null) {
                    images.add(image);
                }
            }
        }

        AdUnit nestedAdUnit = nativeAd.getAdUnit();
        // The nested unit goes back through processAd, which queues its images in a separate
        // ImageLoader call.
        if (nestedAdUnit != null && !processAd(context, requestParams, nestedAdUnit)) {
            nativeAd.setAdUnit(null);
        }

        if (images.size() > 0) {
            ImageLoader.create(images).setSlot(requestParams.getSlotId(), nativeAd.getSlotType()).load(context);
        }
        return true;
    }

    /**
     * Dispatches on the unit kind: a static unit always succeeds, and a kind that is not native,
     * video or static returns false.
     */
    public final boolean processAd(Context context, AdRequestParams requestParams, AdUnit adUnit) {
        if (adUnit instanceof NativeAd) {
            return loadNativeImages((NativeAd) adUnit, requestParams, context);
        } else if (adUnit instanceof VideoAd) {
            return loadCardImages((VideoAd) adUnit, requestParams, context);
        } else if (adUnit instanceof StaticAd) {
            loadBannerImages((StaticAd)adUnit, requestParams, context);
            return true;
        }
        return false;
    }
}
