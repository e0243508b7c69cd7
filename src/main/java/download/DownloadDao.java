/*
 * Declares the operations on the download rows: a bulk insert, a newest-first listing, and a count
 * and a delete that both match on sid.
 */
package download;

import java.util.List;

/**
 * Reads and edits the download table. The highest id counts as newest.
 */
public interface DownloadDao {
    void insert(DownloadEntity... downloads);

    List<DownloadEntity> getAll();

    Integer countBySid(String sid);

    void deleteBySid(String sid);
}
