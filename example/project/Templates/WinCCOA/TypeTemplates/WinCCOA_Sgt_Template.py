class WinCCOA_Sgt_Template:
    """WinCC OA generator template of the Sgt device type."""

    def getDbFileFormat(self):
        """The columns of a Sgt line in the DB file."""
        return ["deviceType", "identifier", "name", "description", "sgNumber"]
