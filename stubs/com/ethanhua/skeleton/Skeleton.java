// Stand-in for the Skeleton library (not served): puts a placeholder layout in the place of a view until hide(),
// tinted with the given colour (no shimmer).
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class Skeleton {

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }

    public static class ViewSkeletonScreen implements SkeletonScreen {

        private final View actualView;
        private final int layoutResId;
        private final int colorResId;
        private View skeletonView;

        ViewSkeletonScreen(Builder builder) {
            actualView = builder.view;
            layoutResId = builder.layoutResId;
            colorResId = builder.colorResId;
        }

        @Override
        public void show() {
            ViewGroup parent = (ViewGroup) actualView.getParent();
            if (parent == null || skeletonView != null) {
                return;
            }
            skeletonView = LayoutInflater.from(actualView.getContext()).inflate(layoutResId, parent, false);
            // Unlike the library, where color sets the shimmer highlight, this stub paints the
            // colour as the skeleton view's plain background, and only when the id is not 0.
            if (colorResId != 0) {
                skeletonView.setBackgroundColor(ContextCompat.getColor(actualView.getContext(), colorResId));
            }
            int index = parent.indexOfChild(actualView);
            parent.removeView(actualView);
            parent.addView(skeletonView, index, actualView.getLayoutParams());
        }

        @Override
        public void hide() {
            if (skeletonView == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) skeletonView.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(skeletonView);
                parent.removeView(skeletonView);
                parent.addView(actualView, index, actualView.getLayoutParams());
            }
            skeletonView = null;
        }

        public static class Builder {
            private final View view;
            private int layoutResId;
            private int colorResId;

            Builder(View view) {
                this.view = view;
            }

            public Builder load(int skeletonLayoutResId) {
                layoutResId = skeletonLayoutResId;
                return this;
            }

            /** Shimmer length: no shimmer here. */
            public Builder duration(int duration) {
                return this;
            }

            public Builder color(int colorResId) {
                this.colorResId = colorResId;
                return this;
            }

            /** Shimmer angle: no shimmer here. */
            public Builder angle(int angle) {
                return this;
            }

            public ViewSkeletonScreen show() {
                ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
                screen.show();
                return screen;
            }
        }
    }
}
