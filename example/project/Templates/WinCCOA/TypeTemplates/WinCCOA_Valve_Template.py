class WinCCOA_Valve_Template:
    """WinCC OA generator template of the Valve device type."""

    def getDbFileFormat(self):
        """The columns of a Valve line in the DB file."""
        return ["deviceType", "identifier", "name", "description", "archive"]
