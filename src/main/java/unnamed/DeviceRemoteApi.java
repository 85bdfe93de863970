/*
 * Marker interface adding nothing to DeviceIdApi, so DeviceRemoteDataSource can implement it.
 */
package unnamed;

import com.galnetra.magic.push.data.DeviceIdApi;

public interface DeviceRemoteApi extends DeviceIdApi {
}
