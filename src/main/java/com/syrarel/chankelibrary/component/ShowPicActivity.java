/*
 * Shows the image named by the intent's "url" extra, letting Volley's NetworkImageView fetch it
 * through the image loader held by ImageCacheManager.
 */
package com.syrarel.chankelibrary.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.toolbox.NetworkImageView;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;

public class ShowPicActivity extends Activity {

    private NetworkImageView niv_preview;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_pic_layout);
        Intent intent = getIntent();
        url = intent.getExtras().getString("url");
        initView();
    }

    private void initView() {
        niv_preview = (NetworkImageView) findViewById(R.id.niv_preview);
        // The extras bundle is dereferenced in onCreate, so the intent must carry extras; the view
        // requests the image from this URL through the shared loader.
        niv_preview.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
    }

}
