package com.telmelio.continental.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelio.continental.models.Periodo;

import java.util.List;

/**
 * Spinner of the months with savings; getItem gives the Periodo whose month and year are loaded.
 * Built without a Context, so rows are inflated from the parent's.
 */
public class ItemPeriodosAdapter extends BaseAdapter {

    private List<Periodo> listPeriodos;

    public ItemPeriodosAdapter(List<Periodo> listPeriodos) {
        this.listPeriodos = listPeriodos;
    }

    @Override
    public int getCount() {
        return listPeriodos.size();
    }

    @Override
    public Object getItem(int position) {
        return listPeriodos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        textView.setText(listPeriodos.get(position).getPeriodo());
        return textView;
    }
}
