/*
 * Callback that receives a clicked view with its position and typed item.
 */
package com.dalvera.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
