package com.syvelix.archiver.utils.compression;

import unnamed.UpdateConstants;

/** Options of one compress run (7-Zip's NCompressDialog::CInfo). */
public class CInfo {
    public String ArchiveName;
    public UpdateConstants.UpdateMode UpdateMode;
    public int FormatIndex;
    public int Level;
    public int Dictionary;
    public int Order;
    public boolean OrderMode;
    public int NumThreads;
    public int SolidBlockSize;
    public boolean SolidIsSpecified;
    public String Method;
    public String EncryptionMethod;
    public String Password;
    public boolean EncryptHeaders;
    public boolean EncryptHeadersIsAllowed;
    public boolean MultiThreadIsAllowed;
    public boolean SFXMode;
    public boolean OpenShareForWrite;
}
