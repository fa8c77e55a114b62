/*
 * A full-screen image viewer. It takes a list of image URLs and a starting index from the
 * launching intent, pages through them with a pager of zoomable image views, and shows "current of
 * total" in the toolbar. The URL list lives in a static field that onCreate writes and the static
 * nested adapter reads. The adapter loads each page's image asynchronously, showing a spinner
 * until the load ends.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

import share.ExtendedViewPager;
import share.ShareCalculation;
import share.VariableStore;

public class ImagePagerFragment extends FragmentActivity {

    /**
     * Static so the static ImageAdapter can reach it; onCreate must set it before the adapter is
     * created, and its value is shared by every instance of this activity.
     */
    private static ArrayList<String> IMAGE_URLS;

    private TextView title_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_image_pager);

        TextView title_toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        title_toolbar_back.setText(" " + getString(R.string.icon_back) + "   ");
        title_toolbar_back.setTextColor(VariableStore.getInstance().redColour());
        title_toolbar_back.setTypeface(VariableStore.getInstance().getHoloIconFont());
        title_toolbar_back.setTextSize(30);
        title_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePagerFragment.this.finish();
            }
        });

        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setTextColor(VariableStore.getInstance().redColour());
        title_toolbar.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        title_toolbar.setTextSize(18);

        Intent intent = getIntent();
        // Without the "ImageList" extra no adapter is attached and the title stays empty; only the
        // back button and toolbar colour are set.
        if (intent.getSerializableExtra("ImageList") != null) {
            IMAGE_URLS = intent.getStringArrayListExtra("ImageList");
            // The index is zero-based and defaults to 0; the title shows it plus one, so index 2
            // in a list of 5 displays the ratio of 3 to 5.
            int imageNumber = intent.getIntExtra("ImageNumber", 0);

            title_toolbar.setText(ShareCalculation.getRatioNumber((imageNumber + 1), IMAGE_URLS.size()));

            ExtendedViewPager pager = (ExtendedViewPager) findViewById(R.id.pager);
            pager.setAdapter(new ImageAdapter(this));
            // The adapter is attached first, so the requested index falls within its count when
            // the pager jumps to it.
            pager.setCurrentItem(imageNumber);
            pager.setBackgroundColor(VariableStore.getInstance().backGroundColor());


            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the counter in step with swipes, using the same plus-one conversion as
                    // the initial title.
                    title_toolbar.setText(ShareCalculation.getRatioNumber((position + 1), IMAGE_URLS.size()));
                }
            });
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());
    }

    private static class ImageAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private DisplayImageOptions options;

        ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // An empty or failed URL shows the placeholder. Views are cleared before reuse so a
            // stale image never shows, images are cached on disk and scaled exactly, RGB_565 uses
            // 2 bytes per pixel instead of 4, EXIF orientation is applied, and the image fades in
            // over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.placeholder)
                    .showImageOnFail(R.drawable.placeholder)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's key object is its root view (see instantiateItem), so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the static list, so it depends on onCreate having set it before the pager asks
            // for a count.
            return IMAGE_URLS.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);


            final ImageViewTouch imageView = (ImageViewTouch) imageLayout.findViewById(R.id.image);
            // The spinner is shown when loading starts and hidden on either failure or success, so
            // it never stays visible after a load ends.
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            ImageLoader.getInstance()
                    .displayImage(IMAGE_URLS.get(position), imageView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });

            // The inflated view is both added to the pager and returned as the page key, which
            // isViewFromObject matches by equality.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
