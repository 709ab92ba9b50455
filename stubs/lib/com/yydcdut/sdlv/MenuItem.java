// Stand-in for SlideAndDragListView's MenuItem (com.yydcdut.sdlv, 0.4.x): only the members this app calls.
// One button of a row's menu; direction 1 puts it on the row's left side, -1 on its right side.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public final class MenuItem {
    final int width;
    final Drawable background;
    final Drawable icon;
    final int direction;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        icon = builder.icon;
        direction = builder.direction;
    }

    public static final class Builder {
        private int width;
        private Drawable background;
        private Drawable icon;
        private int direction = 1;

        // Width in pixels
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
