from ReverseEngineeringRules import convert


class RE_Valve_Template:
    """Reverse engineering rules of the Valve device type from the WinCC OA DB file."""

    def process(self, result, instances):
        convert(result, "Valve", instances, [("Description", "description"), ("Archive", "archive")])
