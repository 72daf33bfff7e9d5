from ReverseEngineeringRules import convert


class RE_Sgt_Template:
    """Reverse engineering rules of the Sgt device type from the front-end instance file."""

    def process(self, result, instances):
        convert(result, "Sgt", instances, [("Description", "Configuration.description"), ("Gateway", "gateway"),
                                         ("SgNumber", "Setting.sgNumber")])
