from ReverseEngineeringRules import convert


class RE_Sgt_Template:
    """Reverse engineering rules of the Sgt device type from the WinCC OA DB file."""

    def process(self, result, instances):
        convert(result, "Sgt", instances, [("Description", "description"), ("SgNumber", "sgNumber")])
