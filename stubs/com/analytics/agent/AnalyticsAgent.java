// Stand-in for the AnalyticsAgent SDK: the same calls as the StatsAgent stand-in, which it is.
package com.analytics.agent;

import com.stats.agent.StatsAgent;

public class AnalyticsAgent extends StatsAgent {
}
