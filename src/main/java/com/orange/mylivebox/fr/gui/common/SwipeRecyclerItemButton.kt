package com.orange.mylivebox.fr.gui.common

import com.orange.mylivebox.fr.R

/**
 * Look and click identity of the swipe button. The id is returned to the click callback as
 * buttonId. The colour fields hold resource ids, not colour values.
 */
data class SwipeRecyclerItemButton(
    // given layout identifier
    var id: Int = 0,

    // color for the background of the button
    var backgroundColor: Int = android.R.color.background_light,

    // color of text
    var textColor: Int = R.color.new_brand_black,

    // default text size in sp
    var defaultTextSizeInSp : Int = 14,

    // internal padding of the text, on each side
    var paddingInDp : Int = 5,

    // text displayed
    var text: String = "default title",

    // sub text displayed
    var subtext: String = "default subtitle",

    // width in dp
    var widthInDp: Int = 250,

    // the icon view resource to put on button
    var drawable: Int = android.R.drawable.gallery_thumb

)
