package com.jalrovio.choghadiya.fragments.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrovio.choghadiya.fragments.view.ChghdyaSlotsFragment;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.date.DADtContext;

/**
 * Class to implement {@link android.support.v4.view.PagerAdapter}.
 */
public class ChghdyaPagerAdapter extends FragmentStatePagerAdapter {


    /** It holds the value corresponding to total number of tabs to be displayed. */
    private int mNumOfTabs;

    /** Stores the context information for the adapter for drikastro specific library functions. */
    private DADtContext mDADtContext;

    /**
     * The tab count fixes getCount, and every page shares the same date context.
     */
    public ChghdyaPagerAdapter(FragmentManager fm, DADtContext dtContext, int numOfTabs)
    {
        super(fm);
        mDADtContext = dtContext;
        mNumOfTabs = numOfTabs;
    }

    /**
     * A new fragment is built on each call. The date context travels in the arguments bundle,
     * which is kept if the fragment is recreated.
     */
    @Override
    public Fragment getItem(int position)
    {
        // For passing Choghadiya Selected Tab position
        ChghdyaSlotsFragment tabFragment = new ChghdyaSlotsFragment();

        // For passing the DA Date context
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChghdyaConst.DA_DATE_SERIALIZATION_KEY, this.mDADtContext);
        tabFragment.setArguments(bundle);
        tabFragment.setTabPosition(position);
        return tabFragment;
    }

    @Override
    public int getCount()
    {
        return this.mNumOfTabs;
    }

    /**
     * This runs for each live page when the pager's dataset changes, and it moves that page's slot
     * list forward by one. It returns the default POSITION_UNCHANGED, so pages are kept rather
     * than recreated.
     */
    @Override
    public int getItemPosition(Object object)
    {
        // Advance the current choghadiya, or reload the data when none is current
        ChghdyaSlotsFragment chghdyaSlotsFragment = (ChghdyaSlotsFragment) object;
        if (null != chghdyaSlotsFragment) {
            ChghdyaSlotsAdapter slotAdptr = chghdyaSlotsFragment.getChghdyaSlotsAdapter();
            int currentChghdyaIndex = slotAdptr.GetCurrentChoghadiyaIndex();
            // An index of -1 means no slot is current, so the list is reloaded from native
            // instead. Otherwise, for example, index 3 becomes 4.
            if (-1 != currentChghdyaIndex) {
                slotAdptr.SetCurrentChoghadiyaIndex(currentChghdyaIndex + 1);
            } else {
                slotAdptr.prepareForDataSetChangedPostSunrise();
            }
            slotAdptr.notifyDataSetChanged();
        }
        return super.getItemPosition(object);
    }
}
