/*
 * Supplies the grid cells for a list of car entities and highlights the one cell whose index
 * equals selectedPosition. Callers change the highlight with setSelectedPosition. getView reads
 * that value each time it binds a cell, so a new selection only appears once the grid redraws.
 * Each cell keeps its child views in a holder stored in the view tag, and that holder is reused
 * when the cell is recycled.
 */
package com.lantavo.en.visa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.CarListEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.List;

public class CarAdapter extends BaseAdapter {
    private List<CarListEntity.CarEntity> cars;
    /**
     * Index of the highlighted car, starting at 0 so the first car is highlighted before any call.
     * It is not range-checked, so an index outside the list highlights no cell.
     */
    private int selectedPosition = 0;
    private Context context;

    public CarAdapter(Context context, List<CarListEntity.CarEntity> entityList) {
        this.cars = entityList;
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index and does not redraw, so the caller has to refresh the grid for the
     * change to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CarViewHolder viewHolder;
        // A recycled view that carries no holder in its tag is inflated again, like a missing one,
        // so viewHolder is always set before the binding below.
        if (convertView == null || (viewHolder = (CarViewHolder) convertView.getTag()) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_limousine, viewGroup, false);
            viewHolder = new CarViewHolder();
            viewHolder.nameText = convertView.findViewById(R.id.tv_name);
            viewHolder.carImage = convertView.findViewById(R.id.img_limousine_car);
        viewHolder.lifeLine = convertView.findViewById(R.id.v_life_line);
        viewHolder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
        convertView.setTag(viewHolder);
        }

        CarListEntity.CarEntity car = cars.get(position);
        // Only position 0 hides lifeLine. Both branches set visibility explicitly because a
        // recycled cell keeps whatever visibility it had for its previous position.
        if (position == 0) {
            viewHolder.lifeLine.setVisibility(View.GONE);
        } else {
            viewHolder.lifeLine.setVisibility(View.VISIBLE);
        }
        // A null entry leaves the name, colour and image exactly as the recycled view last showed
        // them.
        if (car != null) {
            viewHolder.nameText.setText(car.getTypeDesc());
            int color;
            String imgUrl;

            // For example, with selectedPosition 2 only cell 2 gets red text, the selected image
            // and a hidden bottomLine. Every other cell gets gray text, the unselected image and a
            // visible bottomLine.
            if (selectedPosition == position) {
                color = context.getResources().getColor(R.color.bg_red);
                imgUrl = car.getSelectedImgUrl();
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                color = context.getResources().getColor(R.color.review_gray);
                imgUrl = car.getUnSelectedImgUrl();
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            viewHolder.nameText.setTextColor(color);

            GlideUtils.loadImageWithOptions(context, imgUrl, viewHolder.carImage, 333, R.drawable.icon_car_01_comfort_unselected, R.drawable.icon_car_01_comfort_unselected, true);
        }
        return convertView;
    }

    class CarViewHolder {
        MyTextView nameText;
        ImageView carImage;
        View lifeLine;
        View bottomLine;
    }
}
