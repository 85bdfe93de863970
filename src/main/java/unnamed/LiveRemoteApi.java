/*
 * Marker interface adding nothing to LiveApi, so LiveRemoteDataSource can implement it.
 */
package unnamed;

import com.galnetra.magic.liveModule.data.LiveApi;

public interface LiveRemoteApi extends LiveApi {
}
