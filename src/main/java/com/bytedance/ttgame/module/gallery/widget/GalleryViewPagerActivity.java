/*
 * Shows a full-screen, swipeable gallery of the image URIs passed in the intent extra "data",
 * opening at the page given by "index", with an "n/total" title. Each page is an ImageFragment
 * that loads its image with Glide into a TouchTileImageView. The view's callbacks fade the
 * activity background, dismiss on a tap or pull-down, and save on a long press. Back presses go
 * through the current fragment's disappear animation, which ends by finishing the activity with no
 * window transition. Saving from the button or a fragment asks for storage permissions through
 * PermissionMediator and then saves the URI of the page showing at that moment.
 */
package com.bytedance.ttgame.module.gallery.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.main.R;
import com.ixigua.touchtileimageview.TouchTileImageView;

import sdk.main.AnimationController;
import sdk.main.CustomViewPager;
import sdk.main.FileSaver;
import sdk.main.GalleryPagerAdapter;
import sdk.main.GalleryUtils;
import sdk.main.TransitionMode;
import sdk.main.ViewRectProvider;

import java.util.ArrayList;

import timber.log.Timber;

public class GalleryViewPagerActivity extends FixCrashFragmentActivity {

    /**
     * Static; onDestroy clears it, and nothing in this class sets it.
     */
    public static ViewRectProvider instance = null;
    private CustomViewPager viewPager;
    private TextView pageTitle;
    private TextView saveButton;
    private ArrayList<Uri> imageUris;
    private int currentIndex;
    private View rootView;

    /**
     * Stays true until the fragment for the starting index has been created, which makes that the
     * only page flagged to animate open.
     */
    private boolean animateOpen = true;


    public static class ImageFragment extends Fragment {
        private TouchTileImageView imageView;
        private ProgressBar progressBar;
        private CircularProgressBar loadingProgress;
        private Uri url;

        /**
         * The URI and flag go into the arguments bundle, so the fragment can be recreated by the
         * framework with the same data.
         */
        private static ImageFragment newInstance(Uri url, boolean animateOpen) {
            ImageFragment imageFragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("url", url);
            bundle.putBoolean("mAnimateOpen", animateOpen);
            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.viewpager_item, container, false);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The fragment's views are bound only when onCreateView produced a view, which happens
            // before this callback runs.
            if (null == getView()) {
                return;
            }

            this.imageView = getView().findViewById(R.id.image_view);
            this.loadingProgress = getView().findViewById(R.id.loading_progress);
            this.progressBar = getView().findViewById(R.id.progress_bar);

            // The activity may be null; the progress callback checks it before fading the
            // background.
            GalleryViewPagerActivity activity = (GalleryViewPagerActivity) getActivity();

            this.imageView.setMultiThreadDecodeEnabled(true);
            this.imageView.setBounceEdgeEffect(true);
            this.imageView.setBounceScaleEffect(true);
            this.imageView.setBounceFlingEffect(true);

            this.imageView.setCallback(new AnimationController() {
                @Override
                public void setProgress(float progress) {
                    // Maps the animation progress to a 0 to 255 alpha. For example, 0.5 gives
                    // (int) 127.5, which is 127, and 1.0 gives a fully opaque 255.
                    int alpha = (int) (progress * 255);
                    if (null != activity) {
                        activity.setBackgroundAlpha(alpha);
                    }
                }

                @Override
                public void onSingleTap() {
                    dismiss();
                }

                @Override
                public void onLongPress() {
                    saveImage();
                }

                @Override
                public boolean onPullDownDismiss() {
                    dismiss();
                    return true;
                }
            });

            final Bundle arguments = getArguments();
            if (null == arguments) {
                return;
            }
            this.url = arguments.getParcelable("url");
            final boolean animateOpen = arguments.getBoolean("mAnimateOpen", false);
            arguments.putBoolean("mAnimateOpen", animateOpen);

            // Both listener methods return false, so Glide still delivers the result to the target
            // below; the progress bar is hidden on success and on failure.
            Glide
                    .with(this)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (null != progressBar) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != progressBar) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .apply(RequestOptions.overrideOf(300, 300))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // imageView is null when onActivityCreated returned before binding
                            // views.
                            if (imageView == null) {
                                return;
                            }
                            // The ratio is width over height; for example, a 600 by 300 drawable
                            // gives 2.0.
                            imageView.setImageAspectRatio((float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight());
                            imageView.a(resource);
                            // A GifDrawable does not animate until it is started.
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).start();
                            }
                            imageView.setPullDownToDismissStyle(TransitionMode.TransitionAndScale);

                            GalleryUtils.setupImage(getActivity(), url, imageView);
                        }
                    });
        }

        /**
         * Triggered by a long press and does nothing without a URL. On success it calls the
         * activity's saveImage, which checks storage permissions and saves the page current at
         * that time; failures are ignored.
         */
        private void saveImage() {
            if (null == this.url) {
                return;
            }
            try {
                FileSaver.save(getActivity(), url.toString(), new FileSaver.Callback() {
                    @Override
                    public void onSuccess(String filePath) {
                        GalleryViewPagerActivity activity = (GalleryViewPagerActivity) getActivity();
                        if (activity != null)
                            activity.saveImage();
                    }

                    @Override
                    public void onFailure(String errMessage) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Plays the view's disappear animation and, once it ends, finishes the activity.
         * overridePendingTransition(0, 0) suppresses the window exit animation.
         */
        public void dismiss() {
            if (null == this.imageView) {
                return;
            }
            imageView.disappear(null, () -> {
                if (getActivity() instanceof GalleryViewPagerActivity) {
                    ((GalleryViewPagerActivity) getActivity()).finishWithoutAnimation();
                    getActivity().overridePendingTransition(0, 0);
                }
            });
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        rootView = findViewById(R.id.root);
        viewPager = findViewById(R.id.view_pager);
        pageTitle = findViewById(R.id.page_title);
        saveButton = findViewById(R.id.save_image);
        saveButton.setOnClickListener(view -> saveImage());
        // From API 23 on, content is laid out behind a transparent status bar that draws dark
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // A missing "data" extra leaves imageUris null, which makes the page count zero and hides
        // the title.
        imageUris = getIntent().getParcelableArrayListExtra("data");
        currentIndex = getIntent().getIntExtra("index", 0);

        setBackgroundAlpha(255);

        // The title shows only for two or more images. For example, starting at index 2 of 5
        // images displays "3/5".
        if (imageUris == null || imageUris.size() < 2) {
            pageTitle.setVisibility(View.GONE);
        } else {
            pageTitle.setText(String.format("%d/%d", currentIndex + 1, imageUris.size()));
        }

        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // only the initially selected page animates open, and only once
                boolean animateOpen = GalleryViewPagerActivity.this.animateOpen && currentIndex == position;
                ImageFragment fragment = ImageFragment.newInstance(imageUris.get(position), animateOpen);
                if (animateOpen) {
                    GalleryViewPagerActivity.this.animateOpen = false;
                }
                return fragment;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Remembers the page the pager shows so that onBackPressed can run that fragment's
                // dismiss animation.
                currentFragment = (ImageFragment) object;
            }


            @Override
            public int getCount() {
                return imageUris == null ? 0 : imageUris.size();
            }
        });

        viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (imageUris != null) {
                    pageTitle.setText(String.format("%d/%d", position + 1, imageUris.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Jumps to the requested starting page after the adapter is set.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive this activity.
        GalleryViewPagerActivity.instance = null;
    }

    private void finishWithoutAnimation() {
        // Calls the superclass directly, skipping this class's onBackPressed, which would
        // otherwise start the dismiss animation again.
        super.onBackPressed();
    }

    private ImageFragment currentFragment;

    @Override
    public void onBackPressed() {
        // Before the pager has set a primary item, back behaves normally.
        if (currentFragment != null) {
            currentFragment.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fades the root background, plus the save button and title backgrounds when present. If the
     * root has no background, nothing is changed at all.
     */
    private void setBackgroundAlpha(int alpha) {
        if (null == this.rootView) {
            return;
        }

        Drawable drawable = this.rootView.getBackground();
        if (null == drawable) {
            return;
        }

        drawable.setAlpha(alpha);

        if (null != this.saveButton && null != this.saveButton.getBackground()) {
            this.saveButton.getBackground().setAlpha(alpha);
        }

        if (null != this.pageTitle && null != this.pageTitle.getBackground()) {
            this.pageTitle.getBackground().setAlpha(alpha);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so PermissionMediator can call the callback registered in saveImage.
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    private void saveImage() {
        try {
            // Proceeds only when the pager's current item indexes a valid URI.
            if (null != imageUris && viewPager != null && imageUris.size() > viewPager.getCurrentItem()) {
                Timber.tag("gsdk_gallery").d("urllist size " + imageUris.size() + "current item is" + viewPager.getCurrentItem());
                // Asks for write and read storage permission. Both callback forms behave the same:
                // when permission is granted they save the URI of the page current at callback
                // time, and otherwise they show a toast.
                PermissionMediator.checkPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionMediator.PermissionCallback() {
                    @Override
                    public void onPermissionRequest(boolean granted, String permission) {
                        super.onPermissionRequest(granted, permission);
                        if (granted && null != imageUris) {
                            GalleryUtils.saveImage(GalleryViewPagerActivity.this, imageUris.get(viewPager.getCurrentItem()).toString(), true, null);
                        } else {
                            Toast.makeText(GalleryViewPagerActivity.this, getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRequest(boolean granted, @NonNull String[] permission, int[] requestCodes) {
                        super.onPermissionRequest(granted, permission, requestCodes);
                        if (granted && null != imageUris) {
                            GalleryUtils.saveImage(GalleryViewPagerActivity.this, imageUris.get(viewPager.getCurrentItem()).toString(), true, null);
                        } else {
                            Toast.makeText(GalleryViewPagerActivity.this, getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
