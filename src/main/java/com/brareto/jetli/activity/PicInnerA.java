/*
 * Shows one image per page in a full-screen pager and can save the page being shown to external
 * storage. The image list is not built here: a static list left by the launching screen is used.
 * onCreate reads the start position, the total label and a source flag from the intent, then picks
 * either the PicsA list or the JetLiZoneA list. It then builds the pager and moves it to the start
 * position. The adapter and the save path both index that one chosen list by pager item, and
 * saving reports its result to the UI thread through saveHandler.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.BitmapSaver;
import com.brareto.jetli.R;
import com.brareto.jetli.bean.JetLiBean;
import com.brareto.jetli.bean.PicsBean;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class PicInnerA extends AppCompatActivity {
    private ImageView backButton;
    private TextView saveButton, pageNumText;
    private ViewPager viewPager;
    /**
     * All three arrive as strings from the intent: position is 1-based, and pageCount is only
     * shown as the denominator of the page label, never checked against the list size.
     */
    private String imageUrl, position, pageCount;
    List<JetLiBean.PicinfoEntity> jetLiPics;
    private List<PicsBean.PicinfoEntity> picsList;
    /**
     * Chooses the data source: true reads PicsA.picsCache (PicsBean entries) and false reads
     * JetLiZoneA.picInfos (JetLiBean entries); onCreate sets only one of the two list fields.
     */
    boolean fromPicsTab = false;
    /**
     * Built on the main thread, so messages sent from the save thread are handled where toasts may
     * be shown: what 0 reports success, what 1 reports failure, and other codes are ignored.
     */
    Handler saveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(PicInnerA.this, "保存成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                Toast.makeText(PicInnerA.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_inner);

        /*沉浸式状态栏*/
        MainActivity.setMiuiStatusBarDark(getWindow(), true);

        /*沉浸式状态栏*/
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏底色白色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageurl");
        position = intent.getStringExtra("position");
        pageCount = intent.getStringExtra("pagecount");
        // Defaults to false when the extra is absent, so a caller that omits "tag" gets the
        // JetLiZoneA list.
        fromPicsTab = intent.getBooleanExtra("tag", false);

        if (fromPicsTab) {
            // Only the reference is stored, so later changes to the static list are seen by the
            // adapter and by saveCurrentImage.
            picsList = PicsA.picsCache;
        } else {
            jetLiPics = JetLiZoneA.picInfos;
        }
        Log.i("picinnerA", "imageurl = " + imageUrl);
        Log.i("picinnerA", "pagecount = " + pageCount);
        Log.i("picinnerA", "position: " + position);
        // Views must be found before the adapter and listeners are attached, because both steps
        // use the fields set here.
        findViews();
        setupAdapter();
        // The extra is 1-based while pager items are 0-based: position "3" selects item 2, and the
        // label reads "3/" plus pageCount. A missing or non-numeric extra makes parseInt throw
        // here.
        viewPager.setCurrentItem(Integer.parseInt(position) - 1);
        updatePageText(Integer.parseInt(position));
        setupListeners();
    }


    private void setupAdapter() {
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
    }

    private void updatePageText(int position) {
        // Example: position 4 with pageCount "30" gives the label "4/30".
        pageNumText.setText(position + "/" + pageCount);
    }

    private void setupListeners() {
        // The label follows every scroll callback, using the leftmost visible item. While the user
        // drags from item 2 toward item 3, it reads "3" until item 3 becomes the leftmost.
        // onPageSelected is left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updatePageText(position + 1);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so that the closing screen slides out to the right.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download and the file write run off the UI thread, and their outcome comes
                // back through saveHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveCurrentImage();
                    }
                }).start();
            }
        });
    }

    /**
     * Reads the pager's current item at the time of the tap and takes that entry's URL from the
     * same list the adapter uses. The URL is used as stored, without the prefix stripping that
     * instantiateItem applies for display. It then downloads the bitmap and passes it to
     * saveBitmap.
     */
    private void saveCurrentImage() {
        int currentItem = viewPager.getCurrentItem();
        if (fromPicsTab) {
            // Overwrites the field, and saveBitmap later splits that field to get the file name.
            imageUrl = picsList.get(currentItem).getImage();
        } else {
            imageUrl = jetLiPics.get(currentItem).getImage();
        }
        Log.i("PicInnerA", "******imageUrl = " + imageUrl);
        OkHttpUtils.get()
                .url(imageUrl)
                .build()
                .execute(new BitmapCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        saveBitmap((Bitmap) response);
                    }

                    // The file name is the last '/'-separated segment of imageUrl, and the file
                    // goes under the external storage directory. Example: "a/b/c.jpg" splits into
                    // three segments and is saved as <external>/jielizhuanqu/c.jpg. Afterwards the
                    // media scanner is asked to index the file.
                    public void saveBitmap(Bitmap bitmap) {
                        Log.i("PicInnerA---", "---response = " + bitmap);

                        // A null bitmap returns without posting any message, so no toast appears.
                        if (bitmap == null) return;
                        Log.i("PicInnerA---", "---bitmap = " + bitmap);
                        String urlParts[] = imageUrl.split("\\/");
                        Log.i("PicInnerA---", "---a = " + urlParts);
                        String bitmapName = "", saveDir = "";
                        boolean saved = false;
                        // Fewer than two segments means the URL contains no '/'. No file name is
                        // derived, saved stays false, and failure is reported.
                        if (urlParts.length >= 2) {
                            Log.i("PicInnerA---", "(a.length >= 2) = " + (urlParts.length >= 2));
                            bitmapName = urlParts[urlParts.length - 1];
                            Log.i("PicInnerA---", "bitmapName = " + bitmapName);
                            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/jielizhuanqu/";
                            Log.i("PicInnerA---", "fileSave = " + saveDir);
                            saved = BitmapSaver.save(saveDir, bitmapName, bitmap);
                        }
                        // Reached either for a URL without '/' or when BitmapSaver.save returns
                        // false; both cases post message 1.
                        if (!saved) {
                            saveHandler.sendEmptyMessage(1);
                            return;
                        }
                        Log.i("PicInnerA---", "(a.length >= 2) = " + (urlParts.length >= 2));
                        // Points to the same path BitmapSaver wrote to, since saveDir already ends
                        // with '/'.
                        Uri savedUri = Uri.fromFile(new File(saveDir + bitmapName));
                        Log.i("PicInnerA---", "localUri = " + savedUri);
                        // 通知媒体库扫描新保存的图片
                        Intent scanIntent = new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                savedUri);
                        // Success is posted only after the scan broadcast has been sent.
                        PicInnerA.this.sendBroadcast(scanIntent);
                        saveHandler.sendEmptyMessage(0);
                    }
                });

    }


    private void findViews() {
        pageNumText = (TextView) findViewById(R.id.tv_num_pic);
        backButton = (ImageView) findViewById(R.id.iv_favorite_back);
        saveButton = (TextView) findViewById(R.id.tv_save_picture);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Builds each page on demand for the index the pager asks for. The inflated layout itself is
     * the page's key object, which is what isViewFromObject compares and destroyItem removes.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the chosen list is null, so the pager shows no pages instead of
            // failing.
            int count = 0;
            if (fromPicsTab) {
                if (picsList != null) {
                    count = picsList.size();
                }
            } else {
                if (jetLiPics != null) {
                    count = jetLiPics.size();
                }
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View imageLayout = inflater.inflate(R.layout.view_pager_item, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_picture_inner);

            String imageUrl;
            if (fromPicsTab) {
                // replaceAll removes every "mid_" (PicsA list) or "thumb_" (other list) in the
                // URL, so "x/mid_a.jpg" loads as "x/a.jpg".
                imageUrl = picsList.get(position).getImage().replaceAll("mid_", "");
            } else {
                imageUrl = jetLiPics.get(position).getImage().replaceAll("thumb_", "");
            }

            // Picasso loads asynchronously, so the page is added to the container before its image
            // arrives.
            Picasso.with(PicInnerA.this).load(imageUrl).into(imageView);

            // inflate used attachToRoot false, so this is the single place the page joins the
            // container.
            container.addView(imageLayout);
            return imageLayout;
        }
    }
}
