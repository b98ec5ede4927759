// Stand-in for the Skeleton library (not served).
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
