/*
 * Feeds a ViewPager one page per image in urls, inflating slider_image_layout and loading that
 * entry's image with Glide into the page's image view. The key object instantiateItem returns is
 * the page view itself, so isViewFromObject matches a page only to its own view and destroyItem
 * can cast the key back to a View to remove it. The adapter keeps no state of its own across save
 * and restore.
 */
package com.galnebex.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.galnebex.R
import com.galnebex.network.response.ResponseProductDetail

class SliderImageAdapter : PagerAdapter{
    val context: Context
    private var inflater: LayoutInflater
    val urls : List<ResponseProductDetail.PRODUCTDETAIL.ImageArray>

    constructor(context: Context, urls: List<ResponseProductDetail.PRODUCTDETAIL.ImageArray>){
        this.context = context
        inflater = LayoutInflater.from(context)
        this.urls = urls
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return urls.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false and then added to the container by hand, so the same
        // view is also the returned key.
        val view = inflater.inflate(R.layout.slider_image_layout, container, false)

        val imageView: ImageView = view.findViewById(R.id.slider_image_view)
        Glide.with(container.context)
            .load(urls.get(position)?.image)
            .placeholder(R.drawable.bg_placeholder)
            .error(R.drawable.bg_placeholder)
            .into(imageView)

        imageView.setOnClickListener { }
        container.addView(view, 0)
        return view
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun saveState(): Parcelable? {
        // Returning null means the pager saves no adapter state to pass back to restoreState.
        return null
    }
}
