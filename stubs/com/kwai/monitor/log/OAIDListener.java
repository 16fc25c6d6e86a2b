// Stands in for Kuaishou's attribution SDK (com.kwai.monitor), which is not served here: OAID callback.
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
