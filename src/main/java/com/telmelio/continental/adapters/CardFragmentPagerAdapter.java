package com.telmelio.continental.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telmelio.continental.menuPrincipal.pin.CardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel pages of the map: page i is CardFragment.getInstance(i), which shows promotion i of
 * GoogleMapsPinFragment.promocionesList.
 */
public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {

    private List<CardFragment> fragments = new ArrayList<>();
    private float baseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation, int size) {
        super(fm);
        this.baseElevation = baseElevation;
        for (int i = 0; i < size; i++) {
            fragments.add((CardFragment) CardFragment.getInstance(i));
        }
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return fragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // The pager may hand back a restored fragment instead of the one built here; keep the one shown.
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragments.set(position, (CardFragment) fragment);
        return fragment;
    }

    // The card at position gets the white logo circle, every other card the gray one.
    public void seleccionarLogoItemCarrusel(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                fragments.get(i).seleccionarLogo();
            } else {
                fragments.get(i).deseleccionarLogo();
            }
        }
    }
}
