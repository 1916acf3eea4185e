package com.ixderen.read.noveltells.presenter.ui;

import com.luck.picture.lib.entity.LocalMedia;
import java.util.List;

/** The feedback form: the typed text's pictures. */
public interface FeedBackTopUI {
    List<String> getImageStrs();

    int getMaxPicNum();

    void addImagePathes(List<LocalMedia> result);

    void removePic(String path);
}
