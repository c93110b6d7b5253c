package caldaza.commonlib;

public final class R {}
