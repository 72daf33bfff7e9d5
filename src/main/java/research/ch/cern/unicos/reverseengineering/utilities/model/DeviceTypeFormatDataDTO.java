/*
 * Stores device type formats keyed by device type name, keeping insertion order so the type names
 * come back in the order first added.
 */
package research.ch.cern.unicos.reverseengineering.utilities.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DeviceTypeFormatDataDTO {
	private final Map<String, DeviceTypeFormatDTO> deviceTypeFormats = new LinkedHashMap<String, DeviceTypeFormatDTO>();

	public DeviceTypeFormatDTO getDeviceTypeFormat(final String deviceTypeName) {
		return deviceTypeFormats.get(deviceTypeName);
	}

	public void addDeviceTypeFormat(final DeviceTypeFormatDTO deviceTypeFormat) {
		// A repeated name replaces the earlier format but keeps its original position.
		deviceTypeFormats.put(deviceTypeFormat.getDeviceTypeName(), deviceTypeFormat);
	}

	public Set<String> getDeviceTypes() {
		// This is a live view of the map's keys, not a copy.
		return deviceTypeFormats.keySet();
	}
}
