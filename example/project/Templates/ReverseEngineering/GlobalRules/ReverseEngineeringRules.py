"""Functions shared by the reverse engineering type rules."""
from research.ch.cern.unicos.core.extended.spec.model import DeviceTypeDTO, DeviceTypeInstanceDTO


def convert(result, deviceTypeName, instances, attributes):
    """Adds the instances to the device type of the result, each with the spec attributes given as
    (spec attribute, source attribute) pairs."""
    deviceType = result.getDeviceType(deviceTypeName) or DeviceTypeDTO(deviceTypeName)
    for source in instances:
        instance = DeviceTypeInstanceDTO()
        instance.setName(source.getName())
        for name, sourceName in attributes:
            instance.addAttribute(name, source.getAttribute(sourceName) or "")
        deviceType.addInstance(instance)
    result.addDeviceType(deviceType)
