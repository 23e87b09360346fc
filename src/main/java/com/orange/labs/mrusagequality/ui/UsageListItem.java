/*
 * Builds one expandable row of the usages list from an inflated layout: a title bar with icon,
 * name, quality image and loading spinner, and a hidden description panel. The constructor wires
 * the views, fills them from the given quality, and installs a click handler that toggles the
 * panel. The tag on the title layout holds the open/closed state, which the click handler reads
 * and flips with each click. computeQualityLevelAndSetDescription maps a quality to image, title
 * and text, and can be called again later to refresh the row. Screen-reader text is rebuilt on
 * every toggle so it tells whether a click will open or close.
 */
package com.orange.labs.mrusagequality.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.labs.mrusagequality.R;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.ui.utils.UIUtils;
import com.orange.labs.mrusagequality.ui.utils.UsagesUiUtils;

public class UsageListItem extends LinearLayout {

    private TextView mUsageText = null;
    private ImageView mArrowExpandCollapse = null;
    private ImageView mUsageQualityLevel = null;
    private TextView mUsageDescriptionText = null;
    private TextView mUsageDescriptionTitle = null;
    /**
     * Panel that UsagesUiUtils expands and collapses; it holds the quality title and description
     * text.
     */
    private RelativeLayout mUsageContentDescription = null;
    /**
     * Its tag is the toggle state: "expand" means the panel is closed and the next click opens it,
     * "collapse" means it is open.
     */
    private RelativeLayout mUsageRelativeLayoutTitle = null;
    private ProgressBar mProgressBarLoadQuality = null;

    /**
     * Per-quality description texts, chosen by computeQualityLevelAndSetDescription; they are
     * filled in by the constructor before the first call.
     */
    private String mDescriptionGood = "";
    private String mDescriptionMedium = "";
    private String mDescriptionBad = "";

    public UsageListItem(Context context, String name, Quality quality, String codedBase64Icon,
                         String descriptionGood, String descriptionMedium, String descriptionBad) {
        super(context);

        // Inflates the layout with this view as parent, so every findViewById below searches this
        // row.
        LayoutInflater.from(context).inflate(R.layout.usages_quality_list_item, this);

        // The usage name becomes the row's tag, so code holding the list can find a row by name.
        this.setTag(name);

        mUsageRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.usages_quality_list_item_rl_title_view);

        ImageView usageIcon = (ImageView) findViewById(R.id.usages_quality_list_item_iv_icon);
        mUsageText = (TextView) findViewById(R.id.usages_quality_list_item_tv_text);
        mUsageQualityLevel = (ImageView) findViewById(R.id.usages_quality_list_item_iv_quality_level);
        mArrowExpandCollapse = (ImageView) findViewById(R.id.usages_quality_list_item_iv_arrow);

        mUsageContentDescription = (RelativeLayout) findViewById(R.id.usages_quality_list_item_rl_description_details_view);
        mUsageDescriptionTitle = (TextView) findViewById(R.id.usages_quality_list_item_tv_content_description_title);
        mUsageDescriptionText = (TextView) findViewById(R.id.usages_quality_list_item_tv_content_description_text);

        mProgressBarLoadQuality = (ProgressBar) findViewById(R.id.usages_quality_list_item_pb_quality_loading);

        // The spinner is shown while quality is unknown, so its spoken label is the
        // unknown-quality string.
        mProgressBarLoadQuality.setContentDescription(getResources().getString(R.string.usages_activity_usage_quality_unknown));

        // The row starts closed, so the first click expands it.
        mUsageRelativeLayoutTitle.setTag("expand");

        usageIcon.setImageDrawable(UIUtils.getDrawableFromBase64IconString(getResources(), codedBase64Icon));

        mUsageText.setText(name);

        // These must be stored before the call below, since it copies one of them into the
        // description text.
        mDescriptionGood = descriptionGood;
        mDescriptionMedium = descriptionMedium;
        mDescriptionBad = descriptionBad;
        computeQualityLevelAndSetDescription(quality);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag string selects the branch: closed rows open, open rows close.
                if (mUsageRelativeLayoutTitle.getTag().equals("expand")) {
                    // A 180-degree rotation flips the arrow to point the other way while the panel
                    // is open.
                    mArrowExpandCollapse.setRotation(180);
                    mUsageRelativeLayoutTitle.setTag("collapse");
                    UsagesUiUtils.expand(mUsageContentDescription, UsageListItem.this);
                    // announceForAccessibility needs API 16 (Jelly Bean), so this branch checks
                    // the version first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Reads out the name, quality title and full description once the panel
                        // opens.
                        announceForAccessibility(getContext().getString(R.string.a11y_usages_word) + mUsageText.getText() + "." + mUsageDescriptionTitle.getText() + "." + mUsageDescriptionText.getText());
                        // The row's spoken label now ends with the hint that a click will close
                        // it.
                        final String readabaleUsage = getContext().getString(R.string.a11y_usages_word) + mUsageText.getText() + "." + mUsageDescriptionTitle.getText() + getContext().getString(R.string.a11y_usages_clic_to_close);
                        UsageListItem.this.setContentDescription(readabaleUsage);
                    }
                } else {
                    // On closing, only the name and a closed-zone phrase are announced, not the
                    // description.
                    announceForAccessibility(getContext().getString(R.string.a11y_usages_word) + mUsageText.getText() + "." + getContext().getString(R.string.a11y_usages_close_zone));
                    // Restores the label with the open hint, matching the one set at the end of
                    // the constructor.
                    final String readabaleUsage = getContext().getString(R.string.a11y_usages_word) + mUsageText.getText() + "." + mUsageDescriptionTitle.getText() + getContext().getString(R.string.a11y_usages_clic_to_open);
                    UsageListItem.this.setContentDescription(readabaleUsage);
                    mArrowExpandCollapse.setRotation(0);
                    mUsageRelativeLayoutTitle.setTag("expand");
                    UsagesUiUtils.collapse(mUsageContentDescription);
                }
            }
        });

        // Built after computeQualityLevelAndSetDescription so the quality title is already in the
        // text it reads.
        final String readabaleUsage = getContext().getString(R.string.a11y_usages_word) + mUsageText.getText() + "." + mUsageDescriptionTitle.getText() + getContext().getString(R.string.a11y_usages_clic_to_open);
        setContentDescription(readabaleUsage);

    }

    /**
     * Sets the quality image, title and description for the given value, and hides the spinner
     * once a known quality is shown.
     */
    public void computeQualityLevelAndSetDescription(Quality quality) {
        // compute quality to set quality level and description
        if (quality != null) {
            switch (quality) {
                case GOOD: {
                    // GOOD, MEDIUM and BAD map to quality images level 5, 3 and 1.
                    mUsageQualityLevel.setImageResource(R.drawable.network_quality_level_5);
                    mUsageQualityLevel.setVisibility(VISIBLE);
                    mUsageDescriptionTitle.setText(getResources().getString(R.string.usages_activity_usage_quality_title_good));
                    mUsageDescriptionText.setText(mDescriptionGood);
                    mProgressBarLoadQuality.setVisibility(GONE);
                    break;
                }
                case MEDIUM: {
                    mUsageQualityLevel.setImageResource(R.drawable.network_quality_level_3);
                    mUsageQualityLevel.setVisibility(VISIBLE);
                    mUsageDescriptionTitle.setText(getResources().getString(R.string.usages_activity_usage_quality_title_medium));
                    mUsageDescriptionText.setText(mDescriptionMedium);
                    mProgressBarLoadQuality.setVisibility(GONE);
                    break;
                }
                case BAD: {
                    mUsageQualityLevel.setImageResource(R.drawable.network_quality_level_1);
                    mUsageQualityLevel.setVisibility(VISIBLE);
                    mUsageDescriptionTitle.setText(getResources().getString(R.string.usages_activity_usage_quality_title_bad));
                    mUsageDescriptionText.setText(mDescriptionBad);
                    mProgressBarLoadQuality.setVisibility(GONE);
                    break;
                }
                // Any other enum value is shown like a null quality: no level image, an empty
                // description and a visible spinner.
                default: {
                    mUsageQualityLevel.setImageResource(R.drawable.network_quality_level_0);
                    // INVISIBLE rather than GONE keeps the image's space, so the row layout does
                    // not shift when a quality arrives.
                    mUsageQualityLevel.setVisibility(INVISIBLE);
                    mUsageDescriptionTitle.setText(getResources().getString(R.string.usages_activity_usage_quality_unknown));
                    mUsageDescriptionText.setText("");
                    mProgressBarLoadQuality.setVisibility(VISIBLE);
                    break;
                }
            }
        } else {
            mUsageQualityLevel.setImageResource(R.drawable.network_quality_level_0);
            mUsageQualityLevel.setVisibility(INVISIBLE);
            mUsageDescriptionTitle.setText(getResources().getString(R.string.usages_activity_usage_quality_unknown));
            mUsageDescriptionText.setText("");
            mProgressBarLoadQuality.setVisibility(VISIBLE);
        }
    }
}
