// Stand-in for the AgentWeb library, which the registry here does not serve.
package com.just.agentweb;

public class AgentWeb {
}
