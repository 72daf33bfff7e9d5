package research.ch.cern.unicos.reverseengineering.utilities.model;

import java.util.List;

/**
 * The column format of a device type in the WinCC OA DB export files: its attribute names in column
 * order.
 */
public class DeviceTypeFormatDTO {
	private final String deviceTypeName;

	private List<String> format;

	public DeviceTypeFormatDTO(final String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public List<String> getFormat() {
		return format;
	}

	public void setFormat(final List<String> format) {
		this.format = format;
	}
}
