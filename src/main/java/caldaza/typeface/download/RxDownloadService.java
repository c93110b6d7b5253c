package caldaza.typeface.download;

import f.ad;

import h.a.f_2;
import h.a.w;
import h.a.x;
import h.b_2;

/**
 * Both methods take the file's URL per call; the downloaders here use only
 * downloadFileWithDynamicUrlSync.
 */
public interface RxDownloadService {

    @f_2
    @w
    b_2<ad> downloadFileWithDynamicUrlSync(@x String url);

    @f_2
    b_2<Object> getFileMetadata(@x String url);
}
