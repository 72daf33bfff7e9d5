from ReverseEngineeringRules import convert


class RE_Valve_Template:
    """Reverse engineering rules of the Valve device type from the front-end instance file."""

    def process(self, result, instances):
        convert(result, "Valve", instances, [("Description", "Configuration.description"), ("Gateway", "gateway"),
                                           ("FipNetwork", "fipNetwork")])
