/*
 * Shows one asset in a two-tab pager, with a details tab and a sub-asset list tab. onCreate copies
 * the asset's identifiers and flags from the intent into fields and then attaches an adapter whose
 * tabs build their fragments from those fields, so the fields must be set before the adapter is
 * created. The tab strip is linked to the same pager, and once setup ends the progress view is
 * swapped for the content.
 */
package com.alnodor.v4.Setup.Assets.Activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.astuetz.PagerSlidingTabStrip
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceTabsActivity
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetDetailsFragment
import com.alnodor.v4.Setup.Assets.SubAssetListFragment
import com.alnodor.v4.TopActivity

import java.util.LinkedHashMap

class AssetTabsActivity : TopActivity() {
    val TAG = "AssetTabs"
    var property_uuid: String? = ""
    var customer_asset_uuid: String? = ""
    var standard_asset_uuid: String? = ""
    var assettype_uuid: String? = ""
    /**
     * Stays false unless the "issubasset" extra is present; when true, the title switches to the
     * associated-asset text.
     */
    var isSubasset = false
    /**
     * onCreate always overwrites this with the "isjobasset" extra, which defaults to false, so the
     * initial true never reaches the fragments.
     */
    var isJobasset: Boolean =true

    internal var pagereference_map: Map<String, Fragment> = LinkedHashMap()
    /**
     * Filled by the adapter's init block; its size is the page count and its entries are the tab
     * titles.
     */
    var tabs_list: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.generic_tabs_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_actionbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.asset_details)

        property_uuid =intent.getStringExtra("property_uuid")
        customer_asset_uuid=intent.getStringExtra("customerasset_uuid")
        standard_asset_uuid=intent.getStringExtra("standard_asset_uuid")
        assettype_uuid =intent.getStringExtra("assettype_uuid")
        isJobasset=intent.getBooleanExtra("isjobasset",false)

        if (intent.hasExtra("issubasset")) {
            isSubasset = intent.getBooleanExtra("issubasset", false)
        }
        if(isSubasset){
            supportActionBar!!.title = getString(R.string.tab_associatedasset)
        }

        val fragmentManager = supportFragmentManager
        val adapter = AssetPagerAdapter(fragmentManager)
        findViewById<ViewPager>(R.id.viewpager)!!.adapter = adapter
        (findViewById<View>(R.id.tabs) as PagerSlidingTabStrip).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<ViewPager>(R.id.viewpager)!!.bringToFront()
        showContent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called at the end of onCreate to hide the progress layout and reveal the tabs.
     */
    fun showContent() {
        findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_content)!!.visibility = View.VISIBLE
    }


    /**
     * An inner class, so it can read the activity's identifier fields and append to tabs_list.
     */
    internal inner class AssetPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        var fragmentManager: FragmentManager?

        init {
            fragmentManager = fm
            // Each adapter built appends two titles, which gives a count of 2; building a second
            // adapter on the same activity would double the list.
            tabs_list.add(getString(R.string.tab_assetdetails))
            tabs_list.add(getString(R.string.tab_subasset))
        }

        override fun getCount(): Int {
            return tabs_list.size
        }

        /**
         * Fragments are built on demand from the current field values. The !! calls require all
         * four UUID extras to have been supplied, or creating either tab throws. Positions past 1
         * get a placeholder fragment, but with a count of 2 the pager does not ask for them.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return AssetDetailsFragment.newInstance(property_uuid!!,customer_asset_uuid!!,standard_asset_uuid!!,assettype_uuid!!,isSubasset,isJobasset)
                }
                1 -> {
                    return SubAssetListFragment.newInstance(property_uuid!!,customer_asset_uuid!!,standard_asset_uuid!!,assettype_uuid!!,isJobasset)
                }
                else -> return InvoiceTabsActivity.PlaceHolderFragment.newInstance(position)
            }
        }

        /**
         * Titles come straight from tabs_list, so their order matches getItem: details first, then
         * sub-assets.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return tabs_list[position]
        }
    }
}
