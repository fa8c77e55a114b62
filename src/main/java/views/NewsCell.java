/*
 * A RecyclerView adapter that mixes a news list with advertising slots. When VariableStore reports
 * ads on and removePopularityButton is false, adapter positions 2, 12, 22 and so on are slots.
 * Each slot shows the internal ad from the ads list whose index matches it, or else a Magnet
 * native express frame. getItemCount, getItemViewType and onBindViewHolder each work out this
 * mapping from position to item separately, so they depend on the same two constants and the same
 * ad indices. News cells get a spannable tag, source and time line, a compact or large image
 * layout, and click handlers that open a video, an external link or the details screen. Popularity
 * taps go through the shared popularityWorks gate.
 */
package views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dordetro.sdk.MagnetAdLoadListener;
import com.dordetro.sdk.MagnetAdSize;
import com.dordetro.sdk.MagnetNativeExpress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dataModels.NewsTitle;
import dataModels.backGroundCalls.AdvertiseCall;

import generals.CustomTypefaceSpan;
import generals.MyLeadingMarginSpan2;

import java.util.ArrayList;
import java.util.List;

import share.ClickableTagSpan;
import share.MagnetApi;
import share.ShareCalculation;
import share.VariableStore;

public class NewsCell extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity context;
    private List<NewsTitle> newsList;
    private List<NewsTitle> adList;
    /**
     * When true, this hides the popularity button and also turns off the ad-slot layout in
     * counting, typing and binding. Positions then map straight to news plus internal ads.
     */
    public boolean removePopularityButton;
    /**
     * Gate for updateNewsPopularity. It is cleared while an update runs and set again 40 ms later
     * or by any news bind.
     */
    private boolean popularityWorks;
    /**
     * Slots repeat every kDistanceForAdCell positions, at offset kRowForAdCell in each block. With
     * 10 and 2 the slots are 2, 12, 22, and each block holds nine news rows.
     */
    static int kDistanceForAdCell = 10;
    static int kRowForAdCell = 2;
    /**
     * Item chosen by the latest bind. Because it is a field, a bind that finds neither a matching
     * ad nor an in-range news index keeps the previous item.
     */
    private NewsTitle news;
    /**
     * Passed with the adapter position to MagnetApi.getMagnetCode to choose the code for each ad
     * frame.
     */
    private String tag;

    public NewsCell(Activity context, List<NewsTitle> newsList, List<NewsTitle> ads, String tag) {
        super();
        this.newsList = newsList;
        // A null ads list becomes empty, so the loops over adList need no null check.
        if (ads == null) ads = new ArrayList<NewsTitle>();
        adList = ads;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public int getItemViewType(int position) {
        if (position % kDistanceForAdCell == kRowForAdCell && VariableStore.getInstance().ShowAd() && !removePopularityButton) {
            // Slot number for this position: position 12 gives (12 - 2) / 10 = 1, the second slot.
            int index = (position - kRowForAdCell) / kDistanceForAdCell;
            for (NewsTitle ad : adList) {
                // An internal ad claiming this slot is drawn with the ordinary news layout, so the
                // slot reports the news type.
                if (ad.index == index) {
                    return 1;
                }
            }
            // No internal ad claims the slot, so it becomes a Magnet ad frame.
            return 2;//TYPE_Ad_NonNatural
        }
        return 1;//TYPE_NEWS
    }

    @Override
    public int getItemCount() {
        if (VariableStore.getInstance().ShowAd() && !removePopularityButton) {
            // Number of slots that fit among n news rows at nine news per block. For n = 20, (20 +
            // 7) / 9 = 3 slots, giving 23 positions with slots at 2, 12 and 22.
            int adMaxRoomCalculation = newsList.size() + kDistanceForAdCell - kRowForAdCell - 1;
            int adsSizeFromCalc = adMaxRoomCalculation / (kDistanceForAdCell - 1);
            int internalAdsSize = noInternalAds();
            // Internal ads fill some slots and the rest become ad frames. The result is clamped at
            // zero when internal ads outnumber the computed slots.
            int adSize = adsSizeFromCalc - internalAdsSize;
            if (adSize < 0) {
                adSize = 0;
            }
            return newsList.size() + internalAdsSize + adSize;
        }
        // With ads off, only news plus the internal ads that fit are counted.
        return newsList.size() + noInternalAds();
    }

    private int noInternalAds() {
        int count = 0;
        for (NewsTitle ad : adList) {
            // An ad counts only when its slot lies within the news list, using nine news rows per
            // block. For n = 20, indices 0 (2 ≤ 20) and 2 (20 ≤ 20) count, but 3 (29) does not.
            if (ad.index * (kDistanceForAdCell - 1) + kRowForAdCell <= newsList.size())
                count++;
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types come from getItemViewType. Any other type yields null.
        switch (viewType) {
            case 1:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_cell, viewGroup, false);
                return new ViewHolder(v);
            case 2:
                View ve = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.advertise_frame, viewGroup, false);
                return new AdFrameViewHolder(ve);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Screen width in pixels, used below to size the small image and the large image frame.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        if (viewHolder instanceof AdFrameViewHolder) {
            final AdFrameViewHolder holder = (AdFrameViewHolder) viewHolder;
            // The ad label is three fixed phrases coloured red, gray and red, shown at 15sp in the
            // same font as news cells.
            SpannableStringBuilder cs = new SpannableStringBuilder();
            SpannableString ss = new SpannableString("تبلیغات");
            ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().redColour()), 0, "تبلیغات".length(), 0);
            cs.append(ss);
            ss = new SpannableString(" منتشر شده در ");
            ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().grayColour()), 0, " منتشر شده در ".length(), 0);
            cs.append(ss);
            ss = new SpannableString("@ دکه");
            ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().redColour()), 0, "@ دکه".length(), 0);
            cs.append(ss);
            cs.append(" ");
            TextView tv = holder.tagAndSource;
            tv.setText(cs, TextView.BufferType.SPANNABLE);
            tv.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            makeLinksFocusable(tv);
            // A new Magnet view is created and loaded on every bind of a slot. Its code depends on
            // tag and adapter position.
            MagnetNativeExpress magnetAdView = MagnetNativeExpress.create(context);
            String adCode = MagnetApi.getMagnetCode(tag,i);
            magnetAdView.load(adCode, holder.adLayout, MagnetAdSize.SIZE_MEDIUM_RECTANGLE);
            magnetAdView.setAutoResizeHeight(false);
            holder.viewCell.setBackgroundColor(VariableStore.getInstance().adBackGroundColor());
            // The cell stays hidden until onReceive shows it. A failed load leaves it hidden,
            // because onFail does nothing.
            holder.viewCell.setVisibility(View.GONE);
            magnetAdView.setAdLoadListener(new MagnetAdLoadListener() {
                @Override
                public void onReceive() {
                    holder.viewCell.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(int i, String s) {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onPreload(int i, String s) {
                }
            });
        } else {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Counts slot positions at or before i: i = 1 gives 9 / 10 = 0, i = 2 gives 10 / 10 =
            // 1, and i = 12 gives 20 / 10 = 2.
            int index = (kDistanceForAdCell - kRowForAdCell + i) / kDistanceForAdCell;
            // Mapping used when ads are off: subtract one for each internal ad placed at or before
            // i, and take the ad itself when its slot equals i.
            int innerIndex = i;
            boolean isAd = false;
            for (NewsTitle ad : adList) {
                if (ad.index * kDistanceForAdCell + kRowForAdCell <= i) {
                    --innerIndex;
                }
                if (ad.index * kDistanceForAdCell + kRowForAdCell == i) {
                    news = ad;
                    isAd = true;
                }
            }
            // With ads on, every slot is either an internal ad or an ad frame, so all slots up to
            // i are subtracted. For example, i = 13 gives 13 - 2 = 11, the news after the second
            // slot.
            if (VariableStore.getInstance().ShowAd() && !removePopularityButton)
                innerIndex = i - (index);
            // A matched ad is kept. Otherwise the news at innerIndex replaces the field.
            if (innerIndex < newsList.size() && !isAd)
                news = newsList.get(innerIndex);
            // The click listeners on this holder read currentItem, so it must be set on every
            // bind.
            holder.currentItem = news;
            // The native-ad views inside the news layout are always hidden here.
            holder.native_icon_image.setVisibility(View.GONE);
            holder.ad_indicative.setVisibility(View.GONE);
            holder.native_cta.setVisibility(View.GONE);
            // An empty imageURL counts as no image, the same as null.
            boolean hasImage = (news.imageURL != null && !news.imageURL.matches(""));
            SpannableStringBuilder cs = new SpannableStringBuilder();
            int tagCount = 0;
            // Hashtags are joined by a gray separator. Each tag is clickable when the activity is
            // a FragmentActivity and plain red otherwise.
            for (String newsTag : news.tags) {
                if (tagCount > 0) {
                    SpannableString ss = new SpannableString(" و ");
                    ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().grayColour()), 0, " و ".length(), 0);
                    cs.append(ss);
                }
                String ts = "#" + newsTag;
                SpannableString ss = new SpannableString(ts);
                if (context instanceof android.support.v4.app.FragmentActivity) {
                    android.support.v4.app.FragmentActivity actitvity = (android.support.v4.app.FragmentActivity) (context);
                    ss.setSpan(new ClickableTagSpan(actitvity, true, hasImage), 0, ts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().redColour()), 0, ts.length(), 0);
                }
                cs.append(ss);
                ++tagCount;
            }
            SpannableString ss = new SpannableString(" منتشر شده در ");
            ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().grayColour()), 0, " منتشر شده در ".length(), 0);
            cs.append(ss);
            // The source is shown as @name, using ClickableTagSpan with the flag false where tags
            // use true.
            String ts = "@" + news.source;
            ss = new SpannableString(ts);
            if (context instanceof android.support.v4.app.FragmentActivity) {
                android.support.v4.app.FragmentActivity actitvity = (android.support.v4.app.FragmentActivity) (context);
                ss.setSpan(new ClickableTagSpan(actitvity, false, hasImage), 0, ts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().redColour()), 0, ts.length(), 0);
            }
            cs.append(ss);
            cs.append(" ");
            // Internal ads get no time stamp.
            if (!news.isInternalAd) {
                ts = " " + ShareCalculation.Messagetime(news.time);
                // Non-breaking spaces keep the time from being split across lines.
                ts = ts.replace(" ", "\u00A0");
                ss = new SpannableString(ts);
                ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().grayColour()), 0, ts.length(), 0);
                cs.append(ss);
            }
            // One typeface span covers the whole line, inclusive at the end.
            cs.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getBahijiYekanFont()), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tagAndSource.setText(cs, TextView.BufferType.SPANNABLE);
            holder.tagAndSource.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            holder.tagAndSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            // Without LinkMovementMethod, the ClickableTagSpans would not receive taps.
            makeLinksFocusable(holder.tagAndSource);
            // Only ordinary news gets the button. INVISIBLE, unlike GONE, keeps its space in the
            // row.
            if (!news.isInternalAd && !news.isAppStoreLink && !removePopularityButton) {
                holder.popularityButton.setVisibility(View.VISIBLE);
                holder.popularityButton.setSelected(news.canIncreasePopularity(holder.itemView.getContext()));
                ShareCalculation.setPopularityButton(holder.popularityButton, news, context);
            } else {
                holder.popularityButton.setVisibility(View.INVISIBLE);
            }
            // The compact layout is used only for Rank below 4 with both an image and a non-empty
            // abstract. Every other item uses the large layout.
            if (news.Rank < 4 && hasImage && news.abstractText != null && news.abstractText.length() > 0) {
                holder.largImageLayout.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.VISIBLE);
                holder.smallImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(news.imageURL, holder.smallImageView);
                if(news.isVideoNews){
                    holder.smallImageVideo.setVisibility(View.VISIBLE);
                }else {
                    holder.smallImageVideo.setVisibility(View.GONE);
                }
                int downSize = 4;
                // The image takes a quarter of the screen width, at least 90dp. At 600 px and
                // density 2, 150 px is raised to 180 px.
                int imageWidth = screenSize.x / downSize;
                if (imageWidth < dpToPx(90))
                    imageWidth = (int) dpToPx(90);
                holder.smallFrameImageView.getLayoutParams().width = imageWidth;
                holder.smallFrameImageView.requestLayout();
                SpannableStringBuilder cs0 = new SpannableStringBuilder();
                String s = news.abstractText;
                // Text detected as English gets a fixed Persian prefix, here and for both titles
                // below.
                if (ShareCalculation.isEnglish(s)) {
                    s = "خبر: " + s;
                }
                ss = new SpannableString(s);
                ss.setSpan(new ForegroundColorSpan(VariableStore.getInstance().grayColour()), 0, s.length(), 0);
                ss.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getBahijiYekanFont()), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Indents the first five abstract lines by the image width plus 10dp, so the text
                // flows beside the image.
                ss.setSpan(new MyLeadingMarginSpan2(5, imageWidth + (int) dpToPx(10)), 0, ss.length(), 0);
                cs0.append(ss);
                holder.smallImageAbstractLable.setText(cs0);
                holder.smallImageAbstractLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                holder.smallImageAbstractLable.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                s = news.title;
                if (ShareCalculation.isEnglish(s)) {
                    s = "خبر: " + s;
                }
                holder.smallImagetitleLable.setText(s, TextView.BufferType.SPANNABLE);
                holder.smallImagetitleLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
                holder.smallImagetitleLable.setTextColor(VariableStore.getInstance().titleColour());
                holder.smallImagetitleLable.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            } else {
                holder.largImageLayout.setVisibility(View.VISIBLE);
                holder.smallImageLayout.setVisibility(View.GONE);
                String s = news.title;
                if (ShareCalculation.isEnglish(s)) {
                    s = "خبر: " + s;
                }
                holder.titleLabel.setText(s, TextView.BufferType.SPANNABLE);
                holder.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
                holder.titleLabel.setTextColor(VariableStore.getInstance().titleColour());
                holder.titleLabel.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                if (hasImage) {
                    holder.fullFrameImageView.setVisibility(View.VISIBLE);
                    holder.fullImage.setVisibility(View.VISIBLE);
                    if (news.isVideoNews) {
                        holder.fullImageVideo.setVisibility(View.VISIBLE);
                    } else {
                        holder.fullImageVideo.setVisibility(View.GONE);
                    }
                    // Internal ad images are fitted inside the frame, cached in memory and scaled
                    // exactly. The frame height is left unchanged.
                    if (news.isInternalAd) {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .delayBeforeLoading(10)
                                .cacheInMemory(true)
                                .imageScaleType(ImageScaleType.EXACTLY)
                                .build();
                        holder.fullImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().displayImage(news.imageURL, holder.fullImage, options);
                    } else {
                        ImageLoader.getInstance().displayImage(news.imageURL, holder.fullImage);
                        ViewGroup.LayoutParams lp = holder.fullFrameImageView.getLayoutParams();
                        // The frame height is 0.44 of the screen width less 128dp. At 1080 px and
                        // density 3, (1080 - 384) * 0.44 gives 306 px.
                        lp.height = (int) ((screenSize.x - dpToPx(128)) * 0.44);
                        if (news.isInternalAd) {
                            if (news.logoHeight > 50 && news.logoWidth > 50) {
                                lp.height = (int) ((screenSize.x - dpToPx(84)) * news.logoHeight / news.logoWidth);
                            }
                        }
                        holder.fullFrameImageView.setLayoutParams(lp);
                    }
                } else {
                    // With no image, the frame, image and video badge are all removed from layout.
                    holder.fullFrameImageView.setVisibility(View.GONE);
                    holder.fullImage.setVisibility(View.GONE);
                    holder.fullImageVideo.setVisibility(View.GONE);
                }
                holder.abdstractLabel.setText(news.abstractText, TextView.BufferType.SPANNABLE);
                holder.abdstractLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                holder.abdstractLabel.setTextColor(VariableStore.getInstance().grayColour());
                holder.abdstractLabel.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            }
            // Each bind of an internal ad runs an AdvertiseCall with flags true, false. A click
            // runs one with false, true.
            if (news.isInternalAd) {
                holder.viewCell.setBackgroundColor(VariableStore.getInstance().adBackGroundColor());
                AdvertiseCall call = new AdvertiseCall(context, news.name, true, false);
                call.execute();
            } else {
                holder.viewCell.setBackgroundColor(VariableStore.getInstance().cellBackGroundColor());
            }
            // Reopens the popularity gate on every news bind.
            popularityWorks = true;
        }
    }

    public float dpToPx(int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // densityDpi divided by 160: 480 dpi gives 3, so 90dp becomes 270 px.
        float density = dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (dp * density);
    }

    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // Link movement is installed only when it is not already set and links are clickable.
        if ((m == null || !(m instanceof LinkMovementMethod)) && tv.getLinksClickable()) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void updateNewsPopularity(Boolean isIncrease, NewsTitle news) {
        // Calls are dropped while the gate is closed.
        if (!popularityWorks) return;
        popularityWorks = false;
        if (isIncrease) {
            // Only increases are logged as an Answers custom event.
            news.increasePopularity(context);
            Answers.getInstance().logCustom(new CustomEvent("Liked A News"));
        } else if (!isIncrease) {
            news.decreasePopularity(context);
        }
        // The Handler uses the calling thread's looper. It reopens the gate after 40 ms, so a
        // second tap within that time changes no popularity.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popularityWorks = true;
            }
        }, 40);
    }

    /**
     * Holds the views of the advertise_frame layout used for Magnet ad slots.
     */
    public class AdFrameViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adLayout;
        public TextView tagAndSource;
        public LinearLayout viewCell;

        public AdFrameViewHolder(View v) {
            super(v);
            adLayout = (FrameLayout) v.findViewById(R.id.nativeExpress);
            tagAndSource = (TextView) itemView.findViewById(R.id.tagAndSourceTextView);
            viewCell = (LinearLayout) itemView.findViewById(R.id.viewCell);
        }
    }

    /**
     * Holds the views of the news_cell layout, which shows both news and internal ads.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public NewsTitle currentItem;

        public TextView tagAndSource;
        public TextView titleLabel;
        public TextView abdstractLabel;
        public TextView popularityButton;
        // Ad Part
        public ImageView ad_indicative;
        public ImageView native_icon_image;
        public Button native_cta;

        public LinearLayout largImageLayout;
        public ImageView fullImage;
        public ImageView fullImageVideo;
        public FrameLayout fullFrameImageView;

        public LinearLayout smallImageLayout;
        public ImageView smallImageView;
        public ImageView smallImageVideo;
        public FrameLayout smallFrameImageView;
        public TextView smallImagetitleLable;
        public TextView smallImageAbstractLable;
        public LinearLayout viewCell;


        public ViewHolder(View v) {
            super(v);
            view = v;
            // The listener is set once per holder and reads currentItem at click time, so it
            // follows whatever was bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An internal ad click reports through AdvertiseCall and then still goes
                    // through the checks below.
                    if (currentItem.isInternalAd) {
                        AdvertiseCall call = new AdvertiseCall(v.getContext(), currentItem.name, false, true);
                        call.execute();
                    }
                    // Order of precedence: video first, then the external link, then the details
                    // screen unless notClickable is set.
                    if(currentItem.isVideoNews){
                        Intent videoIntent = new Intent(v.getContext(), VideoPlayer.class);
                        videoIntent.putExtra("VideoLink", currentItem.videoUrl);
                        v.getContext().startActivity(videoIntent);
                    } else if (currentItem.isAppStoreLink) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentItem.amazonURL));
                        v.getContext().startActivity(browserIntent);
                    } else if (!currentItem.notClickable) {
                        Intent detailsIntent = new Intent(v.getContext(), NewsDetailsViewController.class);
                        detailsIntent.putExtra("SelectedNews", currentItem);
                        // Started from the adapter's activity with request code 1, so the result
                        // returns to that activity.
                        context.startActivityForResult(detailsIntent, 1);
                    }
                }
            });
            popularityButton = (TextView) v.findViewById(R.id.popularityButton);
            tagAndSource = (TextView) v.findViewById(R.id.tagAndSourceTextView);
            ad_indicative = (ImageView) v.findViewById(R.id.ad_indicative);
            native_cta = (Button) v.findViewById(R.id.native_cta);
            native_icon_image = (ImageView) v.findViewById(R.id.native_icon_image);
            fullImage = (ImageView) v.findViewById(R.id.fullImageView);
            fullImageVideo = (ImageView) v.findViewById(R.id.fullImageViewVideo);
            fullFrameImageView = (FrameLayout) v.findViewById(R.id.fullImageLayout);
            titleLabel = (TextView) v.findViewById(R.id.titleLable);
            abdstractLabel = (TextView) v.findViewById(R.id.abstractLable);
            largImageLayout = (LinearLayout) v.findViewById(R.id.largImageLayout);
            smallImageView = (ImageView) v.findViewById(R.id.smallImageView);
            smallImageVideo = (ImageView) v.findViewById(R.id.smallImageViewVideo);
            smallFrameImageView = (FrameLayout) v.findViewById(R.id.smallFrameImageView);
            smallImageLayout = (LinearLayout) v.findViewById(R.id.smallImageLayout);
            smallImagetitleLable = (TextView) v.findViewById(R.id.smallImagetitleLable);
            smallImageAbstractLable = (TextView) v.findViewById(R.id.smallImageAbstractLable);
            viewCell = (LinearLayout) v.findViewById(R.id.viewCell);
            popularityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection flips before the update, so the new selected state decides
                    // between increase and decrease.
                    popularityButton.setSelected(!popularityButton.isSelected());
                    updateNewsPopularity(popularityButton.isSelected(), currentItem);
                    // Redraws the button from the item after the change.
                    ShareCalculation.setPopularityButton(popularityButton, currentItem, context);
                }
            });
        }
    }
}
