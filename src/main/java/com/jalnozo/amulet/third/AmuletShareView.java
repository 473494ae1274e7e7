/*
 * A view that inflates the amulet_share_view layout into itself and fills its image and two text
 * fields from the constructor arguments. Its content is fixed at construction, since no method
 * here changes it afterwards.
 */
package com.jalnozo.amulet.third;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AmuletShareView extends LinearLayout {

    private Context mContext;

    private ImageView mIvPhoto;
    private TextView mTvAmuletInfo01;
    private TextView mTvAmuletInfo02;

    private int amulet_img;
    private String amulet_title;
    private String amulet_text;

    /**
     * The fields are assigned before initLayout because it reads them.
     */
    public AmuletShareView(Context context, int amulet_img, String amulet_title, String amulet_text) {
        super(context);
        mContext = context;
        this.amulet_img = amulet_img;
        this.amulet_title = amulet_title;
        this.amulet_text = amulet_text;

        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this LinearLayout, which is why
        // findViewById on this finds them.
        inflater.inflate(R.layout.amulet_share_view, this, true);

        mIvPhoto        = findViewById(R.id.ivPhoto);
        mTvAmuletInfo01 = findViewById(R.id.tv_amulet_info_01);
        mTvAmuletInfo02 = findViewById(R.id.tv_amulet_info_02);

        // amulet_img is a drawable resource id, not a position in a table, and is passed to
        // setImageResource as is.
        mIvPhoto.setImageResource(amulet_img);
        mTvAmuletInfo01.setText(amulet_title);
        mTvAmuletInfo02.setText(amulet_text);
    }

}
