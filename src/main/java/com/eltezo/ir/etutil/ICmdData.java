/*
 * Callback taking the hex command strings, each at the position of its command-data index.
 */
package com.eltezo.ir.etutil;

import java.util.List;

/**
 * Receives a device type's command data (hex strings), indexed by command-data index.
 */
public interface ICmdData {

    void loadCmdData(List<String> list);
}
